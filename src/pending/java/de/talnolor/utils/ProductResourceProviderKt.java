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
    StyledProductIcon styledProductIconRes = StyledProductIcon.Companion.copy(StyledProductIcon.Companion, styledProductIcon, null, null, null, null, null, null, null, null, null, 1022, null);
    // A width of 0 selects the second copy. That copy differs from the first by setting the third
    // value to the haf_product_signet_text colour.
    StyledProductIcon filledProductIcon = styledProductIconRes.getWidth() != 0 ? styledProductIconRes : null;
    return filledProductIcon != null ? filledProductIcon :
        StyledProductIcon.Companion.copy(StyledProductIcon.Companion, styledProductIcon, null, null, Integer.valueOf(ContextCompat.getColor(context, R.color.haf_product_signet_text)), null, null, null, null, null, null, 1014, null);
  }
}
