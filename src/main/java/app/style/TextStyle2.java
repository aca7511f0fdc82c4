/*
 * Mutable text style record whose fields start with "unset" markers. These are -1 for the int
 * options, Float.MAX_VALUE for lineHeight, null for references, and false has-flags for the two
 * colors. mergeFrom fills only the fields still unset from another style, so values already set
 * win. Merging along a chain of styles lets the first style that sets a field decide it.
 */
package app.style;

import android.text.Layout;

public final class TextStyle2 {
   public int textAlignmentFlag;
   public int verticalAlign;
   /**
    * Only meaningful while hasFontColor is true, since 0 is itself a valid color.
    */
   public int fontColor;
   public boolean hasFontColor;
   public String fontFamily;
   public int italic;
   public int underline;
   public int textCombine;
   public Layout.Alignment textAlign;
   public Layout.Alignment multiRowAlign;
   public int direction;
   /**
    * Only counts when fontSizeUnit is not -1, and the two are always copied together.
    */
   public float fontSize;
   public int fontSizeUnit;
   public RubyStyle ruby;
   public int rubyTextPosition;
   public float lineHeight;
   public String propertyTag;
   public String styleId;
   public String parentId;
   public String language;
   public int backgroundColor;
   public boolean hasBackgroundColor;

   /**
    * Marks each optional int field and lineHeight as unset so that mergeFrom can fill them later.
    */
   public TextStyle2() {
      this.italic = -1;
      this.underline = -1;
      this.textAlignmentFlag = -1;
      this.verticalAlign = -1;
      this.fontSizeUnit = -1;
      this.rubyTextPosition = -1;
      this.textCombine = -1;
      this.direction = -1;
      this.lineHeight = Float.MAX_VALUE;
   }

   public final void mergeFrom(TextStyle2 other) {
      // A null other leaves this style unchanged.
      if (other != null) {
         if (!this.hasFontColor && other.hasFontColor) {
            this.fontColor = other.fontColor;
            this.hasFontColor = true;
         }

         // These -1 checks copy other's value even when it is also -1, which simply leaves the
         // field unset.
         if (this.textAlignmentFlag == -1) {
            this.textAlignmentFlag = other.textAlignmentFlag;
         }

         if (this.verticalAlign == -1) {
            this.verticalAlign = other.verticalAlign;
         }

         if (this.fontFamily == null && other.fontFamily != null) {
            this.fontFamily = other.fontFamily;
         }

         if (this.italic == -1) {
            this.italic = other.italic;
         }

         if (this.underline == -1) {
            this.underline = other.underline;
         }

         if (this.textCombine == -1) {
            this.textCombine = other.textCombine;
         }

         if (this.textAlign == null && other.textAlign != null) {
            this.textAlign = other.textAlign;
         }

         if (this.multiRowAlign == null && other.multiRowAlign != null) {
            this.multiRowAlign = other.multiRowAlign;
         }

         if (this.direction == -1) {
            this.direction = other.direction;
         }

         // Size and unit move as a pair so a size never ends up with another style's unit. For
         // example, unit -1 here and other with unit 1 and size 12 gives unit 1 and size 12,
         // dropping this style's size.
         if (this.fontSizeUnit == -1) {
            this.fontSizeUnit = other.fontSizeUnit;
            this.fontSize = other.fontSize;
         }

         if (this.ruby == null) {
            this.ruby = other.ruby;
         }

         if (this.lineHeight == Float.MAX_VALUE) {
            this.lineHeight = other.lineHeight;
         }

         if (this.propertyTag == null) {
            this.propertyTag = other.propertyTag;
         }

         if (this.styleId == null) {
            this.styleId = other.styleId;
         }

         if (this.parentId == null) {
            this.parentId = other.parentId;
         }

         if (this.language == null) {
            this.language = other.language;
         }

         // The color and its has-flag are copied together, so a set flag always comes with its
         // color.
         if (!this.hasBackgroundColor && other.hasBackgroundColor) {
            this.backgroundColor = other.backgroundColor;
            this.hasBackgroundColor = true;
         }

         // Copying only a real value gives the same result as a plain copy, because a -1 would
         // stay -1 either way.
         if (this.rubyTextPosition == -1 && other.rubyTextPosition != -1) {
            this.rubyTextPosition = other.rubyTextPosition;
         }
      }
   }
}
