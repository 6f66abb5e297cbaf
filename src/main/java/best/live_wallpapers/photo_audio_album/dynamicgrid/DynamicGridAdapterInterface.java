package best.live_wallpapers.photo_audio_album.dynamicgrid;

/**
 * Interface for adapters whose items can be reordered.
 */
public interface DynamicGridAdapterInterface {

    /**
     * Return true if an item may be exchanged with any other item when the given item is
     * being dragged.
     * @param position The position whose exchange state is being determined.
     * @return true The item at {@code position} may be exchanged with any other item.
     */
    boolean canReorder(int position);

    /**
     * Reorder the underlying data so that the item originally at {@code oldPosition}
     * is now at {@code newPosition}.
     * @param oldPosition The original position of the item being reordered.
     * @param newPosition The position that the item should be after reordering.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Return the number of columns in the grid that this adapter expects to be used with.
     * @return The number of columns in the grid that this adapter expects to be used with.
     */
    int getColumnCount();
}
