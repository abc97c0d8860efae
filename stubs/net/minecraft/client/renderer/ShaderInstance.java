// Stand-in for Minecraft's ShaderInstance: a shader program (no GL; nothing is compiled).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {

    public ShaderInstance(ResourceProvider resources, ResourceLocation name, VertexFormat format) throws IOException {
    }

}
