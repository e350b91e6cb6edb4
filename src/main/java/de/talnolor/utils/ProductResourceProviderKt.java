/*
 * Resolves a product icon for display by making sure it has a text colour. The icon is rebuilt
 * from its own values. When the result has a foreground colour of 0, a second rebuild uses the
 * haf_product_signet_text colour instead, so the returned icon is not null in either branch of the
 * shown code.
 */
package de.talnolor.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.StyledProductIcon;

public final class ProductResourceProviderKt {
  @Nullable
  public static final StyledProductIcon resolveProductIcon(Context context, @NonNull StyledProductIcon styledProductIcon) {
    // Companion.create receives the source icon followed by each of its own field values, in the
    // same order as the second call below, which changes only the foreground colour.
    StyledProductIcon styledProductIconRes = StyledProductIcon.Companion.create(styledProductIcon, styledProductIcon.getIconResource(), styledProductIcon.getBackgroundResource(), styledProductIcon.getForegroundColor(), styledProductIcon.getBackgroundColor(), styledProductIcon.getBorderColor(), styledProductIcon.getZIndex(), styledProductIcon.getShortText(), styledProductIcon.getLongText(), styledProductIcon.getShape());
    // A foreground colour of 0 selects the second copy. That copy differs from the first by setting
    // the foreground colour to the haf_product_signet_text colour.
    StyledProductIcon filledProductIcon = styledProductIconRes.getForegroundColor() != 0 ? styledProductIconRes : null;
    // ContextCompat.getColor turns the colour resource into an ARGB int, which is then boxed for
    // create.
    return filledProductIcon != null ? filledProductIcon :
        StyledProductIcon.Companion.create(styledProductIcon, styledProductIcon.getIconResource(), styledProductIcon.getBackgroundResource(), Integer.valueOf(ContextCompat.getColor(context, R.color.haf_product_signet_text)), styledProductIcon.getBackgroundColor(), styledProductIcon.getBorderColor(), styledProductIcon.getZIndex(), styledProductIcon.getShortText(), styledProductIcon.getLongText(), styledProductIcon.getShape());
  }
}
