/*
 * Declares the mod's RTS key mappings as static fields under one shared category, and registers
 * every one of them on the client mod bus when RegisterKeyMappingsEvent fires. Other client code
 * polls these fields directly. For example, SelectionInputEvents drains SELECT_ALL_COMBAT with
 * consumeClick each tick. Each mapping holds a translation key for its label and a default key
 * from InputConstants, which players can rebind.
 */
package com.jalvinex.tinyrts.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Registrerar RTS-relaterade tangenter.
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModKeyMappings {
    /**
     * Translation key of the controls-screen category that groups all twelve mappings.
     */
    public static final String CATEGORY = "key.categories.tinyrts";

    private ModKeyMappings() {}

    /** Vänster CTRL: håll fri markör i RTS. Default 341 = KEY_LEFT_CONTROL. */
    public static final KeyMapping TOGGLE_FREE_CURSOR = new KeyMapping(
            "key.tinyrts.hold_free_cursor",
            InputConstants.KEY_LCONTROL,
            CATEGORY
    );

    /** R: öppna RTS spelmeny. */
    public static final KeyMapping OPEN_GAME_MENU = new KeyMapping(
            "key.tinyrts.open_game_menu",
            InputConstants.KEY_R,
            CATEGORY
    );

    /** V: öppna RTS butiksmeny. */
    public static final KeyMapping OPEN_UNIT_SHOP = new KeyMapping(
            "key.tinyrts.open_unit_shop",
            InputConstants.KEY_V,
            CATEGORY
    );

    /** Z: kombat-enheter. */
    public static final KeyMapping CHORD_COMBAT = new KeyMapping(
            "key.tinyrts.chord_combat",
            InputConstants.KEY_Z,
            CATEGORY
    );

    /** X: arbetarenheter. */
    public static final KeyMapping CHORD_WORKER = new KeyMapping(
            "key.tinyrts.chord_worker",
            InputConstants.KEY_X,
            CATEGORY
    );

    /** C: välj alla egna kombat-enheter nära spelaren. */
    public static final KeyMapping SELECT_ALL_COMBAT = new KeyMapping(
            "key.tinyrts.select_all_combat",
            InputConstants.KEY_C,
            CATEGORY
    );

    /** B: öppna byggmeny. */
    public static final KeyMapping OPEN_BUILD_MENU = new KeyMapping(
            "key.tinyrts.open_build_menu",
            InputConstants.KEY_B,
            CATEGORY
    );

    /** N: öppna uppgraderingsmeny. */
    public static final KeyMapping OPEN_UPGRADE_MENU = new KeyMapping(
            "key.tinyrts.open_upgrade_menu",
            InputConstants.KEY_N,
            CATEGORY
    );

    /**
     * The four slot mappings default to number keys 1 to 4, with one mapping per key.
     */
    public static final KeyMapping SLOT_1 = new KeyMapping(
            "key.tinyrts.slot_1",
            InputConstants.KEY_1,
            CATEGORY
    );

    public static final KeyMapping SLOT_2 = new KeyMapping(
            "key.tinyrts.slot_2",
            InputConstants.KEY_2,
            CATEGORY
    );

    public static final KeyMapping SLOT_3 = new KeyMapping(
            "key.tinyrts.slot_3",
            InputConstants.KEY_3,
            CATEGORY
    );

    public static final KeyMapping SLOT_4 = new KeyMapping(
            "key.tinyrts.slot_4",
            InputConstants.KEY_4,
            CATEGORY
    );

    /**
     * The twelve register calls match the twelve fields one for one. A new mapping field needs its
     * own call here before it is handed to the game's key binding system.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_FREE_CURSOR);
        event.register(OPEN_GAME_MENU);
        event.register(OPEN_UNIT_SHOP);
        event.register(CHORD_COMBAT);
        event.register(CHORD_WORKER);
        event.register(SELECT_ALL_COMBAT);
        event.register(OPEN_BUILD_MENU);
        event.register(OPEN_UPGRADE_MENU);
        event.register(SLOT_1);
        event.register(SLOT_2);
        event.register(SLOT_3);
        event.register(SLOT_4);
    }
}
