/*
 * Extends BaseQuickAdapter in two ways. Holders are built by reflection from the subclass's static
 * nested holder class, and whole-row taps go to itemClickListener with a position that excludes
 * header rows.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;

/**
 * BaseQuickAdapter whose rows are built as the subclass's own nested BaseViewHolder class, so the
 * subclasses' convert can cast the holder to it.
 */
public abstract class ItemAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /** Row taps, reported with the row position. */
    public ItemClickCallback itemClickListener;

    public ItemAdapter(int layoutResId, byte unused) {
        super(layoutResId);
    }

    /**
     * setNewData for read-only lists (Kotlin's List): the list itself becomes the data, as with
     * setNewData(List).
     */
    @SuppressWarnings("unchecked")
    public void setNewData(Collection<? extends T> data) {
        setNewInstance((List<T>) data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected VH createBaseViewHolder(View view) {
        // getDeclaredClasses lists only classes declared in the runtime class itself, so a holder
        // nested in an intermediate superclass is not found and the base holder is built. Inner
        // classes are skipped because their constructor also needs the outer instance.
        for (Class<?> c : getClass().getDeclaredClasses()) {
            if (BaseViewHolder.class.isAssignableFrom(c) && Modifier.isStatic(c.getModifiers())) {
                try {
                    Constructor<?> constructor = c.getDeclaredConstructor(View.class);
                    constructor.setAccessible(true);
                    return (VH) constructor.newInstance(view);
                } catch (ReflectiveOperationException e) {
                    // A matching holder without a (View) constructor fails here instead of falling
                    // back.
                    throw new IllegalStateException(e);
                }
            }
        }
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void bindViewClickListener(VH holder, int viewType) {
        super.bindViewClickListener(holder, viewType);
        // Only holders that pass through here after itemClickListener is set get the row listener.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // With one header, adapter position 3 becomes row 2. A tap on the header gives -1
                // and is ignored.
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0) {
                    itemClickListener.onItemClick(this, v, position);
                }
            });
        }
    }
}
