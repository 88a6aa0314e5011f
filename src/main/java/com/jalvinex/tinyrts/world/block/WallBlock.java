/*
 * Extends the vanilla wall so that soldier and tank units can pass through walls that are unowned
 * or belong to their own team, while other entities and enemy units collide as normal. Wall
 * ownership is looked up by position in BuildingCombatEvents. Pathfinding treats the wall as open
 * for these unit types regardless of owner, so the collision shape alone decides whether a unit
 * gets through.
 */
package com.jalvinex.tinyrts.world.block;

import com.jalvinex.tinyrts.events.BuildingCombatEvents;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class WallBlock extends net.minecraft.world.level.block.WallBlock {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (context instanceof EntityCollisionContext ecc) {
            Entity entity = ecc.getEntity();
            // -1 marks an entity that is neither a soldier nor a tank.
            int entityTeam = -1;
            if (entity instanceof TinySoldierEntity s) {
                entityTeam = s.getTeamColorRgb();
            } else if (entity instanceof TankEntity t) {
                entityTeam = t.getTeamColorRgb();
            }

            if (entityTeam == -1) {
                // Players and every other entity get the normal wall collision.
                return super.getCollisionShape(state, level, pos, context);
            }
            // Units pass through unowned walls and walls of their own team.
            int wallTeam = BuildingCombatEvents.getWallTeam(pos);
            // A wall team of -1 means no owner is recorded for this position.
            if (wallTeam == -1 || wallTeam == entityTeam) {
                return Shapes.empty();
            }
        }
        // Enemy units, and contexts that carry no entity, fall through to the vanilla shape.
        return super.getCollisionShape(state, level, pos, context);
        
    }

    @Override
    public @Nullable PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        if (mob instanceof TinySoldierEntity || mob instanceof TankEntity) {
            // OPEN ignores ownership, so a unit may plan a path into an enemy wall and then be
            // stopped by its collision shape.
            return PathType.OPEN;
        }
        return super.getBlockPathType(state, level, pos, mob);
    }
}
