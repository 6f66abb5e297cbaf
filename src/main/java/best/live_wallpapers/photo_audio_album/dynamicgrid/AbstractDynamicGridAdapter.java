/*
 * Gives each registered data object a stable id from an increasing counter, keyed by the object in
 * a hash map, so getItemId returns the same id for an object wherever it moves. Subclasses
 * register objects with addStableId or addStableIds before items are queried.
 */
package best.live_wallpapers.photo_audio_album.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private HashMap<Object, Integer> mIdMap = new HashMap<>();
    private int nextStableId = 0;

    void addStableIds(List<?> data) {
        for (Object o : data) {
            addStableId(o);
        }
    }

    void addStableId(Object object) {
        // An object equal to one already registered takes a new id that replaces the old one, and
        // the map does not grow.
        mIdMap.put(object, nextStableId++);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        // The bound is the number of registered objects, not the adapter's item count, so
        // positions beyond it yield -1.
        if (position >= 0 && position < mIdMap.size()) {
            Object object = getItem(position);
            return mIdMap.get(object);
        }
        return -1;
    }

    void clearStableIds() {
        mIdMap.clear();
    }

    void removeStableId(Object object) {
        mIdMap.remove(object);
    }
}
