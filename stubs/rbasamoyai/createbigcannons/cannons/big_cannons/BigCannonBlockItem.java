// Stand-in for CBC's BigCannonBlockItem: the item that places a cannon block.
package rbasamoyai.createbigcannons.cannons.big_cannons;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BigCannonBlockItem extends BlockItem {
    public BigCannonBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
