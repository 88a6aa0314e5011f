// Stand-in for Minecraft's HumanoidModel: a shell over its baked root part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /**
     * The root is ignored; Minecraft takes the model's parts from it.
     */
    public HumanoidModel(ModelPart root) {
    }
}
