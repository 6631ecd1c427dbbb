/*
 * Applies AppCompat button tint to a CompoundButton's button drawable and loads the related XML
 * attributes. setTintList, setTintMode and onButtonDrawableSet each lead to applyTint. applyTint
 * wraps and mutates the current drawable, tints it and sets it back on the button. loadAttributes
 * picks the drawable from buttonCompat or android:button, then routes any tint attributes through
 * CompoundButtonCompat.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

final class CompoundButtonHelper {
   // 交替调用时跳过一次着色
   private boolean skipNextApply;
   /**
    * tintList and tintMode are used only once their has-flags are set. An explicitly set null is
    * therefore still applied, while a value that was never set leaves the drawable's own tint
    * alone.
    */
   ColorStateList tintList = null;
   PorterDuff.Mode tintMode = null;
   private boolean hasTintList = false;
   private boolean hasTintMode = false;
   private final CompoundButton button;

   CompoundButtonHelper(CompoundButton button) {
      this.button = button;
   }

   private void applyTint() {
      Drawable drawable = CompoundButtonCompat.getButtonDrawable(this.button);
      // With no drawable, or no tint ever set, nothing changes.
      if(drawable != null && (this.hasTintList || this.hasTintMode)) {
         // wrap and mutate give this button its own drawable state, so tinting does not alter
         // other users of the same resource.
         drawable = DrawableCompat.wrap(drawable).mutate();
         if(this.hasTintList) {
            DrawableCompat.setTintList(drawable, this.tintList);
         }

         if(this.hasTintMode) {
            DrawableCompat.setTintMode(drawable, this.tintMode);
         }

         // Copying the button's current drawable state makes the new wrapper show the right
         // checked or pressed look at once.
         if(drawable.isStateful()) {
            drawable.setState(this.button.getDrawableState());
         }

         this.button.setButtonDrawable(drawable);
      }

   }

   /**
    * Below API 17, adds the button drawable's intrinsic width to the padding. For example, padding
    * 8 with a 32-wide drawable gives 40. From API 17 on, the padding is returned unchanged.
    */
   final int addButtonWidth(int padding) {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
         Drawable drawable = CompoundButtonCompat.getButtonDrawable(this.button);
         if(drawable != null) {
            padding += drawable.getIntrinsicWidth();
         }
      }

      return padding;
   }

   final void onButtonDrawableSet() {
      // The calls alternate: the first tints and sets the flag, the next only clears it, and the
      // third tints again.
      if(this.skipNextApply) {
         this.skipNextApply = false;
      } else {
         this.skipNextApply = true;
         this.applyTint();
      }

   }

   final void setTintList(ColorStateList tintList) {
      this.tintList = tintList;
      this.hasTintList = true;
      this.applyTint();
   }

   final void setTintMode(PorterDuff.Mode tintMode) {
      this.tintMode = tintMode;
      this.hasTintMode = true;
      this.applyTint();
   }

   final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
      TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(this.button.getContext(), attrs, R.styleable.CompoundButton, defStyleAttr, 0);
      CompoundButton view = this.button;
      ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), R.styleable.CompoundButton, attrs, attributes.getWrappedTypeArray(), defStyleAttr, 0);

      try {
         boolean drawableLoaded = false;
         // buttonCompat takes priority. If its resource is missing, NotFoundException is caught
         // and android:button is tried instead.
         if(attributes.hasValue(R.styleable.CompoundButton_buttonCompat)) {
            int resourceId = attributes.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
            if(resourceId != 0) {
               try {
                  this.button.setButtonDrawable(AppCompatResources.getDrawable(this.button.getContext(), resourceId));
                  drawableLoaded = true;
               } catch (Resources.NotFoundException e) {
                  drawableLoaded = false;
               }
            }
         }

         if(!drawableLoaded && attributes.hasValue(R.styleable.CompoundButton_android_button)) {
            int resourceId = attributes.getResourceId(R.styleable.CompoundButton_android_button, 0);
            if(resourceId != 0) {
               this.button.setButtonDrawable(AppCompatResources.getDrawable(this.button.getContext(), resourceId));
            }
         }

         if(attributes.hasValue(R.styleable.CompoundButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this.button, attributes.getColorStateList(R.styleable.CompoundButton_buttonTint));
         }

         if(attributes.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
            // parseTintMode falls back to null when the attribute holds an unknown value.
            CompoundButtonCompat.setButtonTintMode(this.button, DrawableUtils.parseTintMode(attributes.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
         }
      } finally {
         // Recycling in finally returns the typed array even if the android:button lookup throws,
         // since that path is not caught.
         attributes.recycle();
      }

   }
}
