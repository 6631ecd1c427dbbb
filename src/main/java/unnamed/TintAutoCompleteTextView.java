/*
 * Autocomplete text field with AppCompat-style tinting. BackgroundTintHelper handles background
 * tint, TextHelper handles compound-drawable tints and text appearance, and drop-down backgrounds
 * load through AppCompat resources. The constructor wraps the context, reads popupBackground, then
 * loads both helpers from the same attributes. The tint getters and setters pass through to the
 * background helper. Input connections and selection action-mode callbacks are wrapped before the
 * platform sees them.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.TintableBackgroundView;
import androidx.core.widget.TextViewCompat;

import com.quaritor.lscompress.R;

public class TintAutoCompleteTextView extends AutoCompleteTextView implements TintableBackgroundView {
   /**
    * Index 0 in the TintTypedArray refers to popupBackground, the only entry.
    */
   private static final int[] ATTRS = new int[]{android.R.attr.popupBackground};
   private final BackgroundTintHelper backgroundTintHelper;
   private final TextHelper textHelper;

   public TintAutoCompleteTextView(Context context) {
      this(context, null);
   }

   public TintAutoCompleteTextView(Context context, AttributeSet attrs) {
      this(context, attrs, R.attr.autoCompleteTextViewStyle);
   }

   public TintAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      // TintContextWrapper.wrap runs before super so the view is built on a context whose
      // resources support tinting.
      super(TintContextWrapper.wrap(context), attrs, defStyleAttr);
      ThemeUtils.checkAppCompatTheme(this, this.getContext());
      TintTypedArray ta = TintTypedArray.obtainStyledAttributes(this.getContext(), attrs, ATTRS, defStyleAttr, 0);
      if (ta.hasValue(0)) {
         this.setDropDownBackgroundDrawable(ta.getDrawable(0));
      }

      // After recycle the array must not be read again.
      ta.recycle();
      // The helpers are created only after super returns, but super's constructor can already call
      // setBackgroundDrawable or drawableStateChanged. That is why every override checks the
      // helpers for null.
      this.backgroundTintHelper = new BackgroundTintHelper(this);
      this.backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
      this.textHelper = new TextHelper(this);
      this.textHelper.loadFromAttributes(attrs, defStyleAttr);
      this.textHelper.applyCompoundDrawablesTints();
   }

   @Override
   public void setDropDownBackgroundResource(int id) {
      // Resolved through AppCompatResources so vector and theme-attribute drawables load on older
      // platform versions.
      this.setDropDownBackgroundDrawable(AppCompatResources.getDrawable(this.getContext(), id));
   }

   @Override
   public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
      super.setCustomSelectionActionModeCallback(TextViewCompat.wrapCustomSelectionActionModeCallback(this, actionModeCallback));
   }

   @Override
   public ColorStateList getSupportBackgroundTintList() {
      return this.backgroundTintHelper != null ? this.backgroundTintHelper.getSupportBackgroundTintList() : null;
   }

   @Override
   public void setSupportBackgroundTintList(ColorStateList tint) {
      if (this.backgroundTintHelper != null) {
         this.backgroundTintHelper.setSupportBackgroundTintList(tint);
      }

   }

   @Override
   public PorterDuff.Mode getSupportBackgroundTintMode() {
      return this.backgroundTintHelper != null ? this.backgroundTintHelper.getSupportBackgroundTintMode() : null;
   }

   @Override
   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      if (this.backgroundTintHelper != null) {
         this.backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
      }

   }

   @Override
   public void setTextAppearance(Context context, int resId) {
      super.setTextAppearance(context, resId);
      // The null check also covers a text appearance applied while super's constructor is still
      // running.
      if (this.textHelper != null) {
         this.textHelper.onSetTextAppearance(context, resId);
      }

   }

   @Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      InputConnection ic = super.onCreateInputConnection(outAttrs);
      return InputConnectionHelper.wrap(ic, outAttrs, this);
   }

   @Override
   protected void drawableStateChanged() {
      // Tints are reapplied on every drawable state change, so state-dependent tint colours follow
      // pressed or focused states.
      super.drawableStateChanged();
      if (this.backgroundTintHelper != null) {
         this.backgroundTintHelper.applySupportBackgroundTint();
      }

      if (this.textHelper != null) {
         this.textHelper.applyCompoundDrawablesTints();
      }

   }

   @Override
   public void setBackgroundDrawable(Drawable background) {
      super.setBackgroundDrawable(background);
      // The helper is told only after super has set the new drawable.
      if (this.backgroundTintHelper != null) {
         this.backgroundTintHelper.onSetBackgroundDrawable();
      }

   }

   @Override
   public void setBackgroundResource(int resId) {
      super.setBackgroundResource(resId);
      if (this.backgroundTintHelper != null) {
         this.backgroundTintHelper.onSetBackgroundResource(resId);
      }

   }
}
