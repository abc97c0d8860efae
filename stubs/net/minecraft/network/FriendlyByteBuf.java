// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf (delegating to a source buffer) with var-ints and strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;

import java.nio.ByteOrder;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    /** Delegates every ByteBuf call to source (a swapped view of a swapped view keeps big-endian on source). */
    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(ByteOrder.LITTLE_ENDIAN));
    }

    public FriendlyByteBuf writeVarInt(int v) {
        VarInt.write(this, v);
        return this;
    }

    public int readVarInt() { return VarInt.read(this); }

}
