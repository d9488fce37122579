/*
 * Converts item arrays and inventories to Base64 text and back through Bukkit's object streams.
 * Every encoding writes a slot count followed by one object per slot, empty slots as null, and
 * decodeInventory and decodeItems read that same layout; encode failures become
 * IllegalStateException, decode failures an IOException, thrown unchecked by decodeItems.
 */
package me.ulrich.chestclan.e;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class ItemSerializer{

   /**
    * Index 0 holds the whole player inventory, index 1 the armor contents, each encoded
    * separately.
    */
   public static String[] encodePlayerInventory(PlayerInventory playerInventory){
       return new String[] {encodeInventory(playerInventory), encodeItems(playerInventory.getArmorContents())};
   }

    public static String encodeItems(ItemStack[] itemStacks) {

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // Example: four armor slots give the count 4 followed by four objects, which
            // decodeItems reads back into a four-element array.
            dataOutput.writeInt(itemStacks.length);

            for (int i = 0; i < itemStacks.length; i++) {

                dataOutput.writeObject(itemStacks[i]);
            }

            // Closing flushes the object stream's buffer into outputStream; without it toByteArray
            // could miss the last bytes.
            dataOutput.close();

            // Serialize that array
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }

    public static String encodeInventory(Inventory inventory) {

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // A 27-slot chest writes 27 and then 27 items, which decodeInventory reads to rebuild
            // a chest of the same size.
            dataOutput.writeInt(inventory.getSize());

            for (int i = 0; i < inventory.getSize(); i++) {

                dataOutput.writeObject(inventory.getItem(i));
            }

            dataOutput.close();

            // Serialize that array
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }

    public static Inventory decodeInventory(String data) throws IOException {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            // createInventory needs a size that is a multiple of 9 up to 54, so text from
            // encodeInventory of such an inventory decodes, while four encoded armor items would
            // be refused.
            Inventory inventory = Bukkit.getServer().createInventory(null, dataInput.readInt());
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, (ItemStack) dataInput.readObject());
            }

            dataInput.close();
            return inventory;
        } catch (ClassNotFoundException e) {
            // Decoding errors come out as the IOException that decodeInventory declares.
            throw new IOException("Unable to decode class type.", e);
        }
    }

    public static ItemStack[] decodeItems(String data) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            ItemStack[] items = new ItemStack[dataInput.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) dataInput.readObject();
            }

            dataInput.close();
            return items;
        } catch (ClassNotFoundException e) {
            // A missing class is wrapped in IOException, and both cases are rethrown unchecked
            // though the method declares nothing.
            throw sneakyThrow(new IOException("Unable to decode class type.", e));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
