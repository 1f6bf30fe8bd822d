/*
 * Draws a tilted round stamp over the image the view holds: onDraw lets the superclass draw the
 * image, then rotates the canvas about the centre, strokes a ring and, when there is content,
 * draws the text centred and shrunk to fit. Paint colour, stroke and text size are set once in the
 * constructor; setContent stores the text and requests a redraw.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * 邮戳：卡片状态（过期、冻结、挂失、注销）
 * <p>
 * Draws a round stamp with its content text, tilted, over whatever image it holds.
 */
public class PostmarkView extends AppCompatImageView {
    /**
     * Degrees; a negative canvas rotation turns the stamp counterclockwise on screen.
     */
    private static final float ROTATION = -20f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setContent maps null to empty.
     */
    private String content = "";

    public PostmarkView(Context context) {
        this(context, null);
    }

    public PostmarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostmarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = ContextCompat.getColor(context, R.color.dpviews_postmark);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke and text size are in dp, so the stamp scales with screen density.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(12 * density);
    }

    /**
     * The stamp text; null counts as empty, which draws the ring only.
     */
    public void setContent(String content) {
        this.content = content == null ? "" : content;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the image first puts the stamp on top of it.
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulling in by the stroke width keeps the ring inside the view; a 100×80 px view at
        // density 2 gives centre (50, 40) and radius 40 − 4 = 36.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // A view too small for a ring draws only the image.
        if (radius <= 0) {
            return;
        }
        // The rotation and scale stay inside this save/restore pair.
        canvas.save();
        canvas.rotate(ROTATION, cx, cy);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (!TextUtils.isEmpty(content)) {
            // Shrinks the text so it fits inside the ring.
            float maxWidth = radius * 1.6f;
            float width = textPaint.measureText(content);
            // With radius 36 the limit is 57.6; text 80 px wide gets scale 0.72, and shorter text
            // stays at 1.
            float scale = width > maxWidth ? maxWidth / width : 1f;
            canvas.scale(scale, scale, cx, cy);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so this baseline puts the middle of the
            // glyph box on the centre.
            canvas.drawText(content, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        canvas.restore();
    }
}
