/*
 * Sizes an ImageView so its box follows the drawable's aspect ratio. The constructor reads from
 * XML which sides to adjust, an optional ancestor id, and width and height fractions. onMeasure
 * takes the offered space minus padding, can cap it by a fraction of that ancestor's size, then
 * derives the adjusted side or sides from the drawable's intrinsic size. It passes EXACTLY specs
 * to ImageView. With no drawable, no usable intrinsic size or no flag set, the incoming specs go
 * through unchanged.
 */
package com.mivorio.dev623844.app645645;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustHeightToRatio;
    private final boolean adjustWidthToRatio;
    private final int parentViewId;
    /**
     * Fractions of the ancestor's width and height used as caps. Both default to 1, and when both
     * are exactly 1 the ancestor search is skipped.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjustToRatio is a bit set: 1 adjusts height, 2 adjusts width, and 3 adjusts both.
        this.adjustHeightToRatio = (a.getInt(R.styleable.AspectRatioImageView_adjustToRatio, 0) & 1) == 1;
        this.adjustWidthToRatio = (a.getInt(R.styleable.AspectRatioImageView_adjustToRatio, 0) & 2) == 2;
        // NO_ID means no ancestor cap; onMeasure checks for this value.
        this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = widthMeasureSpec;
        int measureHeight = heightMeasureSpec;

        // calculate paddings
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Content space is the spec size minus padding. It may be 0 or negative, for example under
        // an UNSPECIFIED spec or with large padding.
        double reqWidth = MeasureSpec.getSize(measureWidth) - horizontalPadding;
        double reqHeight = MeasureSpec.getSize(measureHeight) - verticalPadding;

        if (this.parentViewId != View.NO_ID) {
            if (widthRatio != 1.0 || heightRatio != 1.0) {
                ViewParent parent = getParent();
                // Walks up from the direct parent to the first ancestor whose id matches. The loop
                // ends with no cap if a non-View parent, such as the view root, is reached first.
                while (parent instanceof View) {
                    View view = (View) parent;
                    if (view.getId() == parentViewId) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            double widthLimit;
                            double heightLimit;
                            // A positive layout width is a fixed pixel size. MATCH_PARENT,
                            // WRAP_CONTENT and 0 fall back to the last measured width, which may
                            // be 0 before the ancestor has been measured.
                            if (layoutParams.width > 0) {
                                widthLimit = (layoutParams.width * widthRatio) - horizontalPadding;
                            } else {
                                widthLimit = (view.getMeasuredWidth() * widthRatio) - horizontalPadding;
                            }
                            if (layoutParams.height > 0) {
                                heightLimit = (layoutParams.height * heightRatio) - verticalPadding;
                            } else {
                                heightLimit = (view.getMeasuredHeight() * heightRatio) - verticalPadding;
                            }
                            // A cap only shrinks the request and is ignored when it is not
                            // positive. Example: ancestor width 400, widthRatio 0.5 and padding 20
                            // give a limit of 180, so a 300 request becomes 180.
                            if (widthLimit > 0 && reqWidth > widthLimit) {
                                reqWidth = widthLimit;
                            }
                            if (heightLimit > 0 && reqHeight > heightLimit) {
                                reqHeight = heightLimit;
                            }
                        }
                        break;
                    }
                    parent = view.getParent();
                }
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            final double intrinsicWidth = d.getIntrinsicWidth();
            final double intrinsicHeight = d.getIntrinsicHeight();

            if (adjustHeightToRatio && adjustWidthToRatio) {
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Scale by the smaller ratio so the image fits both bounds
                    double scale = Math.min(Math.abs(reqWidth / intrinsicWidth), Math.abs(reqHeight / intrinsicHeight));

                    // Calculate new dimensions
                    double newWidth = (intrinsicWidth * scale) + 0.5;
                    // Example: room of 300x400 and a 200x100 drawable give scale min(1.5, 4) =
                    // 1.5, so 300x150. The added 0.5 makes the int casts round to the nearest
                    // value.
                    double newHeight = (intrinsicHeight * scale) + 0.5;
                    // EXACTLY makes ImageView take these sizes as they are, with padding added
                    // back.
                    measureWidth = MeasureSpec.makeMeasureSpec((int)newWidth + horizontalPadding, MeasureSpec.EXACTLY);
                    measureHeight = MeasureSpec.makeMeasureSpec((int)newHeight + verticalPadding, MeasureSpec.EXACTLY);
                    super.onMeasure(measureWidth, measureHeight);
                    return;
                }
            } else if (adjustHeightToRatio) {
                if (intrinsicWidth > 0) {
                    // Only the height is derived, and the width spec passes through with its
                    // original mode. Example: reqWidth 300 and a 200x100 drawable give 300*100/200
                    // = 150, then rounded by the 0.5 added next.
                    double newHeight = reqWidth * intrinsicHeight / intrinsicWidth;
                    newHeight += 0.5;
                    measureHeight = MeasureSpec.makeMeasureSpec((int)newHeight + verticalPadding, MeasureSpec.EXACTLY);
                    super.onMeasure(measureWidth, measureHeight);
                    return;
                }
            } else if (adjustWidthToRatio) {
                if (intrinsicHeight > 0) {
                    // Mirror of the height case: the width follows the available height. For
                    // example, reqHeight 150 with a 200x100 drawable gives 300.
                    double newWidth = reqHeight * intrinsicWidth / intrinsicHeight;
                    newWidth += 0.5;
                    measureWidth = MeasureSpec.makeMeasureSpec((int)newWidth + horizontalPadding, MeasureSpec.EXACTLY);
                    super.onMeasure(measureWidth, measureHeight);
                    return;
                }
            }
        }

        // Fall back to the original measure specs
        super.onMeasure(measureWidth, measureHeight);
    }
}
