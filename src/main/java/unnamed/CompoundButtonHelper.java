package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Applies a button tint list and tint mode to a CompoundButton's drawable, and loads both from
 * layout attributes.
 */
final class CompoundButtonHelper {
   // 交替调用时跳过一次着色
   private boolean skipNextApply;
   ColorStateList tintList = null;
   PorterDuff.Mode tintMode = null;
   private boolean hasTintList = false;
   private boolean hasTintMode = false;
   private final CompoundButton button;

   CompoundButtonHelper(CompoundButton button) {
      this.button = button;
   }

   /**
    * Does nothing until a tint list or mode has been set. mutate() keeps the tint from changing
    * other drawables loaded from the same resource.
    */
   private void applyTint() {
      Drawable drawable = tf.b(this.button);
      if(drawable != null && (this.hasTintList || this.hasTintMode)) {
         drawable = qt.f(drawable).mutate();
         if(this.hasTintList) {
            qt.a(drawable, this.tintList);
         }

         if(this.hasTintMode) {
            qt.a(drawable, this.tintMode);
         }

         // Copies the button's current state so a stateful tint list picks the matching color.
         if(drawable.isStateful()) {
            drawable.setState(this.button.getDrawableState());
         }

         this.button.setButtonDrawable(drawable);
      }

   }

   /**
    * Before API 17 the drawable's width is added to the padding; from 17 on the padding is
    * returned unchanged.
    */
   final int addButtonWidth(int padding) {
      if(Build.VERSION.SDK_INT < 17) {
         Drawable drawable = tf.b(this.button);
         if(drawable != null) {
            padding += drawable.getIntrinsicWidth();
         }
      }

      return padding;
   }

   /**
    * The flag flips on every call, so tint is applied on the first, third, fifth call and skipped
    * in between. This keeps applyTint's own setButtonDrawable from starting another round when it
    * leads back here.
    */
   final void onButtonDrawableSet() {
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

   /**
    * buttonCompat wins. android:button is used only when buttonCompat is absent, 0 or its resource
    * is not found.
    */
   final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
      de attributes = de.a(this.button.getContext(), attrs, m.j.CompoundButton, defStyleAttr, 0);
      CompoundButton view = this.button;
      sq.a(view, view.getContext(), m.j.CompoundButton, attrs, attributes.a, defStyleAttr);

      try {
         boolean drawableLoaded = false;
         if(attributes.g(m.j.CompoundButton_buttonCompat)) {
            int resourceId = attributes.g(m.j.CompoundButton_buttonCompat, 0);
            if(resourceId != 0) {
               try {
                  this.button.setButtonDrawable(aa.b(this.button.getContext(), resourceId));
                  drawableLoaded = true;
               } catch (Resources.NotFoundException e) {
                  drawableLoaded = false;
               }
            }
         }

         if(!drawableLoaded && attributes.g(m.j.CompoundButton_android_button)) {
            int resourceId = attributes.g(m.j.CompoundButton_android_button, 0);
            if(resourceId != 0) {
               this.button.setButtonDrawable(aa.b(this.button.getContext(), resourceId));
            }
         }

         if(attributes.g(m.j.CompoundButton_buttonTint)) {
            tf.a(this.button, attributes.e(m.j.CompoundButton_buttonTint));
         }

         if(attributes.g(m.j.CompoundButton_buttonTintMode)) {
            tf.a(this.button, cn.a(attributes.a(m.j.CompoundButton_buttonTintMode, -1), null));
         }
      } finally {
         // Recycled even when loading throws, so attributes must not be read after this.
         attributes.a.recycle();
      }

   }
}
