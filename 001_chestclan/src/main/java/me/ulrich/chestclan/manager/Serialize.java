/*
 * Turns an ItemStack array into Base64 text through Bukkit's object stream, and rebuilds an
 * Inventory with no holder from such text. fromBase64 reads back exactly the count and the objects
 * that itemStackArrayToBase64 wrote, so the two methods must change together.
 */
package me.ulrich.chestclan.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Chest contents as text: the item count as an int, then each ItemStack (null for an empty slot),
 * Base64-encoded in lines.
 */
public class Serialize {

    public static String itemStackArrayToBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            // The length goes first so that the reader knows how many objects follow; a 54-slot
            // chest writes 54 and then 54 objects.
            dataOutput.writeInt(items.length);
            for (ItemStack item : items) {
                dataOutput.writeObject(item);
            }
            // Closing flushes the object stream's buffered bytes into outputStream, so the array
            // must be taken after this line.
            dataOutput.close();
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }

    // The stored count becomes the inventory's size.
    public static Inventory fromBase64(String data) throws IOException {
        BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64Coder.decodeLines(data)));
        Inventory inventory = Bukkit.getServer().createInventory(null, dataInput.readInt());
        try {
            for (int i = 0; i < inventory.getSize(); i++) {
                // Slots are filled in written order, one object each; a null that was written for
                // an empty slot leaves that slot empty.
                inventory.setItem(i, (ItemStack) dataInput.readObject());
            }
        } catch (ClassNotFoundException e) {
            // An unknown class is rethrown as IOException, so callers handle a single checked
            // type; the finally closes the stream on both paths.
            throw new IOException("Unable to decode class type.", e);
        } finally {
            dataInput.close();
        }
        return inventory;
    }
}
