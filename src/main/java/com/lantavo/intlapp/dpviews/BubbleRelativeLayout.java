/*
 * A RelativeLayout that paints its own speech-bubble background: a rounded rectangle joined with a
 * small triangular leg pointing out of one edge. The constructor sets defaults, init overrides
 * them from XML attributes, prepares two paints and builds the leg triangle once. onDraw rebuilds
 * the bubble path on each frame and places the leg with createBubbleMatrix, using legOrientation,
 * legOffset, minEdge and an optional anchor view. The path is drawn twice, first with the shadow
 * paint and then slightly shrunk in white. setLegOrientation and setAnchorView change the leg
 * placement used by the next draw.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageDirection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BubbleRelativeLayout extends RelativeLayout {

    /**
     * Inset of the rounded rectangle from the left, right and bottom edges; also the view's
     * content padding.
     */
    private int padding;
    /**
     * Used as the side length of the leg triangle: the base spans plus and minus half of it, and
     * the depth is this value times cos 30°.
     */
    private int halfBaseOfLeg;
    private Paint fillPaint;
    private RectF bubbleRect;
    private float strokeWidth;//内描边的宽度
    private float cornerRadius;//气泡弧度
    /**
     * Colour of the outer fill and its shadow; transparent unless the XML attribute sets it.
     */
    private int shadowColor = Color.TRANSPARENT;

    /**
     * Cleared and rebuilt on every draw, while legPath is built once in init and only transformed.
     */
    private final Path bubblePath;
    private final Path legPath;

    private View anchorView;

    /**
     * Screen coordinates [x, y] of the anchor, captured when setAnchorView is called and not
     * refreshed afterwards.
     */
    private int[] anchorLocation;

    /**
     * 0 is top, 1 bottom and 3 right. Any other value, including the default 2, puts the leg on
     * the left edge.
     */
    @BubbleLegOrientation
    private int legOrientation;

    /**
     * 如果要左右定位，并且bubbleLeg不等分居中， 这个参数可以给bubbleLeg设置偏移量
     */
    private float legOffset;

    /**
     * Lower bound for the leg position along its edge, set with {@link #setLegOrientation(int, float)}.
     */
    private float minEdge;

    /**
     * White copy of fillPaint used for the inner fill. It is created in init before the shadow
     * layer is set, so it draws without a shadow.
     */
    private Paint gradientPaint = null;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = 30;
        halfBaseOfLeg = 30;
        strokeWidth = 2.0F;
        cornerRadius = 8.0f;
        // Default leg position is 60 = padding 30 + halfBaseOfLeg 30. init recomputes it after
        // reading attributes.
        legOffset = padding + halfBaseOfLeg;
        bubblePath = new Path();
        legPath = new Path();
        fillPaint = new Paint(Paint.DITHER_FLAG);
        minEdge = 0.75F;
        // The value 2 falls to the default branch of createBubbleMatrix, so the leg starts on the
        // left edge.
        legOrientation = 2;
        bubbleRect = new RectF();
        anchorLocation = new int[2];
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Sets match-parent layout params on both axes before any attributes are read.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.bubble);

            try {
                this.padding = a.getDimensionPixelSize(StyleableRes.bubble_bubblePadding, this.padding);

                shadowColor = a.getInt(StyleableRes.bubble_bubbleShadowColor, this.shadowColor);

                this.halfBaseOfLeg = a.getDimensionPixelSize(StyleableRes.bubble_bubbleHalfBaseOfLeg, this.halfBaseOfLeg);

                legOffset = padding + halfBaseOfLeg;
                // In right-to-left layouts the offset is counted from the far side of the screen.
                // With a 1080 px screen and the defaults, legOffset becomes 1080 - 60 = 1020.
                if (LanguageDirection.isRtl(context)) {
                    legOffset = DensityUtils.getScreenWidth(context) - (padding + halfBaseOfLeg);
                } else {
                    legOffset = padding + halfBaseOfLeg;
                }

                strokeWidth = a.getFloat(StyleableRes.bubble_bubbleStrokeWidth, this.strokeWidth);

                cornerRadius = a.getFloat(StyleableRes.bubble_bubbleCornerRadius, this.cornerRadius);

            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }

        this.fillPaint.setColor(shadowColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeCap(Paint.Cap.BUTT);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeWidth(this.strokeWidth);
        this.fillPaint.setStrokeJoin(Paint.Join.MITER);

        // The shadow layer on fillPaint needs software rendering to be drawn for shapes. The second
        // call below replaces the layer paint with gradientPaint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.fillPaint);
        }

        this.gradientPaint = new Paint(this.fillPaint);
        this.gradientPaint.setColor(Color.WHITE);

        // Both gradient colours are white, so the inner fill is a uniform white.
        LinearGradient linearGradient = new LinearGradient(100.0F, 0.0F, 100.0F,
                200.0F, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);

        this.gradientPaint.setShader(linearGradient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.gradientPaint);
        }
        // Set after the copy, so only fillPaint casts the shadow: blur 2 and offset (2, 5) in
        // shadowColor.
        this.fillPaint.setShadowLayer(2.0f, 2.0f, 5.0f, this.shadowColor);

        buildLegPath();
        // Top padding gets an extra halfBaseOfLeg, so it is 60 against 30 on the other sides with
        // the defaults.
        setPadding(this.padding, this.halfBaseOfLeg + this.padding, this.padding, this.padding);
    }

    private void buildLegPath() {
        legPath.moveTo(0.0F, 0.0F);
        // equilateral triangle with its tip at the origin
        legPath.lineTo(getCos30Side(), -halfBaseOfLeg * 0.5F);
        // With halfBaseOfLeg 30 the base sits at x ≈ 25.98, running from y -15 to 15, so before
        // rotation the tip points toward negative x.
        legPath.lineTo(getCos30Side(), halfBaseOfLeg * 0.5F);
        legPath.close();
    }

    private Matrix createBubbleMatrix(float width, float height) {
        Matrix matrix = new Matrix();

        // minEdge acts as a floor for the offset: the defaults give max(0.75, 60) = 60.
        float legOffsetWidth = Math.max(minEdge, legOffset);
        float dx;
        float dy;
        switch (legOrientation) {
            case 0:
                // top edge, under the anchor view if one is set
                if (anchorView != null) {
                    // Anchor centre in screen x, compared directly with this view's width.
                    float middle = anchorLocation[0] + anchorView.getWidth() / 2f;
                    // Near either side the leg is pulled inward. An anchor centre at x 10 with the
                    // defaults gives dx = 30 + 60 / 2 = 60.
                    if (middle < padding) {
                        dx = padding + legOffset / 2f;
                    } else if (middle > width - padding) {
                        dx = width - padding - legOffset / 2f;
                    } else {
                        dx = middle;
                    }
                } else {
                    // Clamped so the leg stays legOffset away from the right edge: a width of 100
                    // gives min(60, 40) = 40.
                    dx = Math.min(legOffsetWidth, width - legOffset);
                }
                dy = 0f;

                // Rotation turns the left-pointing triangle: 90° points the tip up, 270° down and
                // 180° right. Rotation is applied before translation, so it pivots on the tip at
                // the origin.
                matrix.postRotate(90f);
                break;
            case 1:
                // bottom edge
                dx = Math.min(legOffsetWidth, width - legOffset);
                dy = height;

                matrix.postRotate(270f);
                break;
            case 3:
                // right edge
                dx = width;
                dy = Math.min(legOffsetWidth, height - legOffset);

                matrix.postRotate(180f);
                break;
            default:
                // left edge
                dx = 0f;
                dy = Math.min(legOffsetWidth, height - legOffset);
                break;
        }

        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * offset replaces minEdge, not legOffset. Neither field triggers a redraw here; both are read
     * on the next onDraw.
     */
    public void setLegOrientation(@BubbleLegOrientation int legOrientation, float offset) {
        this.minEdge = offset;
        this.legOrientation = legOrientation;
    }

    /**
     * Depth of the leg triangle: 30 × cos 30° ≈ 25.98 with the defaults. onDraw also uses it as
     * the rectangle's top.
     */
    public float getCos30Side() {
        return (float) (halfBaseOfLeg * Math.cos(Math.PI / 6.0D));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // rewind clears the previous frame's shapes so they do not pile up in the path.
        bubblePath.rewind();

        // The rectangle starts cos30Side below the top, so a top leg, whose tip is at y 0, meets
        // the rectangle's edge.
        this.bubbleRect.set((float) padding, this.getCos30Side(),
                width - (float) padding, height - (float) padding);
        bubblePath.addRoundRect(this.bubbleRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);

        bubblePath.addPath(legPath, createBubbleMatrix(width, height));

        // First pass paints the whole bubble in shadowColor, with the shadow layer.
        canvas.drawPath(this.bubblePath, fillPaint);

        // Shrinks the white pass around the centre by strokeWidth in total. A width of 400 and a
        // stroke of 2 give a scale of 0.995, leaving about a 1 px rim of the first pass on each
        // side.
        canvas.scale((width - strokeWidth) / width, (height - strokeWidth) / height, width / 2, height / 2);

        canvas.drawPath(this.bubblePath, this.gradientPaint);
    }

    /**
     * Reads the anchor's screen location at once, so it is only meaningful after the anchor has
     * been laid out. Passing null returns a top leg to offset-based placement.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(anchorLocation);
        }
    }

    /**
     * Marks int orientation parameters. It lists no allowed values, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleLegOrientation {
    }
}
