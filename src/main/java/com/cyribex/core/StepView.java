/*
 * Draws a horizontal row of numbered step circles joined by lines, with an optional title above
 * and below each one. Circle i is centered at paddingStartX + bigPointRadius + i * stepSpacing on
 * the line centerY, a third of the way down the view. onLayout sets that geometry, and the list
 * setters change totalSteps. Steps at or below currentProgress use the finished colors, except the
 * upper titles, which need a strictly lower index. onDraw paints lines, outer rings, circles,
 * numbers and then titles, so later layers cover earlier ones.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyribex.R;
import com.cyribex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * StepView
 * 自定义进度样式View
 */

public final class StepView extends View {

    //大圆半径
    private int bigPointRadius;
    //大圆颜色（已完成、待完成）
    private int bigPointFinishedColor;
    private int bigPointTodoColor;
    //大圆外环rgb
    private int bigPointOuterColor;
    //大圆外环半径
    private int bigPointOuterRadius;
    //圆形当前绘制颜色
    private int circleColorTemp;

    //上方文字字号（已完成、待完成）
    private float upTextSize;
    private int upTextFinishedColor;
    private int upTextTodoColor;
    private int textColorTemp;
    private int upTextPadding;

    //下方文字字号（已完成、待完成）
    private float downTextSize;
    private int downTextFinishedColor;
    private int downTextTodoColor;
    private int downTextPadding;

    //已完成步骤数字颜色
    private int stepCountFinishColor;
    //待完成步骤数字颜色
    private int stepCountFutureColor;
    /**
     * The *Temp color fields are scratch values that the draw loops overwrite for each step; they
     * hold no state between draws.
     */
    private int stepCountColorTemp;
    private float stepCountTextSize;

    //步骤区域文字
    private Paint stepCountPaint;

    //中间线条宽度
    private int lineStrokeWidth;
    //已完成线条rgb
    private int lineFinishedColor;
    //中间线条颜色
    private int lineColorTemp;
    //待完成线条rgb
    private int lineTodoColor;

    private Paint circlePaint;
    private Paint linePaint;
    private Paint textPaint;

    //上方title
    private List<String> upDatas;
    //下方title
    private List<String> downDatas;

    // 步骤区域文字描述
    private List<String> stepCounterDatas;

    //步骤区域文字颜色
    private Map<Integer, Object> stepCounterStyle;

    //步骤共计
    private int totalSteps;
    //当前进度
    private int currentProgress;

    //view的宽、高
    private int viewWidth;
    private int viewHeight;

    //子View Padding
    private int paddingStartX;
    /**
     * An x coordinate (the content's right edge), not a padding width.
     */
    private int paddingEndX;

    //圆心所在的Y坐标
    private int centerY;
    //Point之间距离
    private int stepSpacing;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first because initPaints uses the sizes they set.
     */
    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initPaints();
    }

    private void updateStepSpacing() {
        // Example: with a content width of 1080, a radius of 30 and 2 steps, (1080 - 60) / 1 =
        // 1020. Math.max keeps the divisor at least 1 when there are 0 or 1 steps. Before the
        // first layout paddingEndX is 0, so the result is negative until onLayout recomputes it.
        int newDistance = (paddingEndX - paddingStartX - 2 * bigPointRadius) / Math.max(totalSteps - 1, 1);
        if (newDistance != stepSpacing) {
            stepSpacing = newDistance;
        }
    }

    /**
     * 获取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        // getDimension returns its default as-is, so numbers such as 40 or 30 are raw pixels, not
        // dp.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.HorizontalStepView);
        //上方文字字号（已完成、待完成）
        upTextSize = t.getDimension(R.styleable.HorizontalStepView_up_text_size, 40);
        upTextFinishedColor = t.getColor(R.styleable.HorizontalStepView_up_text_finished_color, Color.parseColor("#ffffff"));
        upTextTodoColor = t.getColor(R.styleable.HorizontalStepView_up_text_todo_color, Color.parseColor("#a2aeca"));
        upTextPadding = (int) t.getDimension(R.styleable.HorizontalStepView_up_text_padding, DensityUtils.dpToPx(getContext(), 10f));

        //下方文字字号（已完成、待完成）
        downTextSize = t.getDimension(R.styleable.HorizontalStepView_down_text_size, upTextSize);
        downTextFinishedColor = t.getColor(R.styleable.HorizontalStepView_down_text_finished_color, upTextFinishedColor);
        downTextTodoColor = t.getColor(R.styleable.HorizontalStepView_down_text_todo_color, upTextTodoColor);
        downTextPadding = (int) t.getDimension(R.styleable.HorizontalStepView_down_text_padding, DensityUtils.dpToPx(getContext(), 30f));

        //中间大圆半径（大点）
        bigPointRadius = (int) t.getDimension(R.styleable.HorizontalStepView_big_point_radius, 30);
        //大圆外环半径
        bigPointOuterRadius = (int) t.getDimension(R.styleable.HorizontalStepView_big_point_outer_radius, 8);

        //中间大圆rgb(已完成、待完成)
        bigPointFinishedColor = t.getColor(R.styleable.HorizontalStepView_big_point_finished_color, upTextFinishedColor);
        bigPointTodoColor = t.getColor(R.styleable.HorizontalStepView_big_point_todo_color, upTextTodoColor);

        //大圆外环rgb
        bigPointOuterColor = t.getColor(R.styleable.HorizontalStepView_big_point_outer_color, Color.parseColor("#23788778"));


        // 步骤描述文字颜色
        stepCountFinishColor = t.getColor(R.styleable.HorizontalStepView_step_count_color_finish, Color.parseColor("#445c95"));
        stepCountFutureColor = t.getColor(R.styleable.HorizontalStepView_step_count_color_furture, Color.parseColor("#445c95"));
        // 步骤描述文字字号
        stepCountTextSize = t.getDimension(R.styleable.HorizontalStepView_step_count_text_size, 40);
        t.getColor(R.styleable.HorizontalStepView_step_count_skip_color, Color.parseColor("#ff0000"));

        //中间线条
        lineStrokeWidth = (int) t.getDimension(R.styleable.HorizontalStepView_line_stroke_width, 6);
        //已完成线条（大线）rgb
        lineFinishedColor = t.getColor(R.styleable.HorizontalStepView_line_finished_color, upTextFinishedColor);
        //待完成线条rgb
        lineTodoColor = t.getColor(R.styleable.HorizontalStepView_line_todo_color, upTextTodoColor);
        //获取总步骤数
        totalSteps = t.getInteger(R.styleable.HorizontalStepView_total_step, 2);

        // Must come after every read, since the TypedArray cannot be used once recycled.
        t.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {

        //圆形画笔初始化
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.BLUE);

        //线条画笔初始化
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.FILL);

        //文字画笔初始化
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(upTextSize);
        textPaint.setColor(Color.RED);


        // 步骤区域文字画笔
        stepCountPaint  = new Paint();
        stepCountPaint.setAntiAlias(true);
        stepCountPaint.setTextSize(stepCountTextSize);
        stepCountPaint.setColor(Color.BLACK);
        stepCountPaint.setTypeface(Typeface.DEFAULT_BOLD);

        upDatas = new ArrayList<>();
        downDatas = new ArrayList<>();
        // Starts at 1, so until setCurrentProgress is called the first two steps draw as finished.
        currentProgress = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 0 or 1 steps nothing is drawn, not even a single circle.
        if (totalSteps < 2) {
            return;
        }
        drawLines(canvas);
        drawOuterCircles(canvas);
        drawBigPoints(canvas);
        drawStepCounters(canvas);
        drawUpTexts(canvas);
        drawDownTexts(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;
        paddingStartX = getPaddingLeft();
        paddingEndX = viewWidth - getPaddingRight();
        centerY = viewHeight / 3;
        // Same formula as updateStepSpacing, now using the real laid-out width.
        stepSpacing = (paddingEndX - paddingStartX - 2 * bigPointRadius) / Math.max(totalSteps - 1, 1);
    }

    //测量尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In dp, converted below. Any mode other than EXACTLY, AT_MOST included, gets these sizes,
        // whatever the parent's limit.
        int defaultWidth = 300;
        int defaultHeight = 50;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthResult;
        int heightResult;

        if (widthMode == MeasureSpec.EXACTLY) {
            widthResult = widthSize;
        } else {
            widthResult = DensityUtils.dpToPx(getContext(), defaultWidth);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightResult = heightSize;
        } else {
            heightResult = DensityUtils.dpToPx(getContext(), defaultHeight);
        }
        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * 绘制线条
     */
    private void drawLines(Canvas canvas) {

        for (int i = 0; i < totalSteps; i++) {
            if (i <= currentProgress) {
                lineColorTemp = lineFinishedColor;
            } else {
                lineColorTemp = lineTodoColor;
            }
            linePaint.setColor(lineColorTemp);
            // Segment i runs from the previous circle's center to circle i's center. Example:
            // padding 0, radius 30, spacing 1020. For i=0, start is -990, clamped to 30, and end
            // is 30, so the line has no length. For i=1, start is 30 and end is 1050, drawn from
            // 85 to 995.
            int start = paddingStartX + bigPointRadius + i * stepSpacing - stepSpacing;
            int end = start + stepSpacing;
            if (start < paddingStartX + bigPointRadius) {
                start = paddingStartX + bigPointRadius;
            }
            // Keeps a segment from running past the last circle's center.
            if (end > paddingEndX - bigPointRadius) {
                end = paddingEndX - bigPointRadius;
            }
            if (i == 0) {
                //第一个不能缩进
                canvas.drawLine(start, centerY, end, centerY, linePaint);
            } else {
                //两端各缩进半径加25，与圆形留出间距
                canvas.drawLine(start + bigPointRadius + 25, centerY, end - bigPointRadius - 25, centerY, linePaint);
            }
        }
    }

    /**
     * 绘制大圆圈，已完成、未完成圈圈颜色不一样
     */
    private void drawBigPoints(Canvas canvas) {
        for (int i = 0; i < totalSteps; i++) {
            if (i <= currentProgress) {
                circleColorTemp = bigPointFinishedColor;
            } else {
                circleColorTemp = bigPointTodoColor;
            }
            circlePaint.setColor(circleColorTemp);
            // Circle i is colored finished when i <= currentProgress, so a progress of 0 already
            // marks the first step.
            canvas.drawCircle(paddingStartX + bigPointRadius + i * stepSpacing, centerY, bigPointRadius, circlePaint);
        }
    }

    /**
     * 绘制大圆圈外的圈圈
     */
    private void drawOuterCircles(Canvas canvas) {

        // One color for all rings. They are drawn before the big points, which paint over them
        // where the two overlap.
        circlePaint.setColor(bigPointOuterColor);

        for (int i = 0; i < totalSteps; i++) {
            canvas.drawCircle(paddingStartX + bigPointRadius + i * stepSpacing, centerY, bigPointOuterRadius, circlePaint);
        }
    }

    /**
     * 绘制圆形区域中的文字
     */
    private void drawStepCounters(Canvas canvas) {
        // Numbers are drawn only when downDatas has at least totalSteps entries, even if custom
        // counter labels were set.
        if (downDatas.isEmpty() || downDatas.size() < totalSteps) {
            return;
        }
        stepCountPaint.setTextSize(stepCountTextSize);
        for (int i = 0; i < totalSteps; i++) {
            if (i <= currentProgress) {
                stepCountColorTemp = stepCountFinishColor;
            } else {
                stepCountColorTemp = stepCountFutureColor;
            }
            stepCountPaint.setColor(stepCountColorTemp);

            String stepCounterDesc= String.valueOf(i+1);//显示的序号从1开始
            // Custom labels replace the 1-based numbers only when their count equals downDatas'
            // count.
            if (stepCounterDatas!=null && stepCounterDatas.size() == downDatas.size()) {
                stepCounterDesc = stepCounterDatas.get(i);

            }
            if (stepCounterStyle!=null) {

                // The value is cast to String and parsed as a color, so it must be a color string;
                // other types or bad formats throw while drawing.
                String showColor = (String) stepCounterStyle.get(i+1);//颜色的键从1开始
                if (!TextUtils.isEmpty(showColor)) {
                    stepCountPaint.setColor(Color.parseColor(showColor));
                }
            }
            float textWidth = stepCountPaint.measureText(stepCounterDesc);
            // The baseline sits a third of the text height below centerY, which roughly centers
            // the digits in the circle.
            float textHeight = Math.abs(stepCountPaint.descent()) + Math.abs(stepCountPaint.ascent());
            canvas.drawText(stepCounterDesc, paddingStartX + bigPointRadius - textWidth / 2 + i * stepSpacing, centerY + textHeight / 3, stepCountPaint);
        }
    }

    /**
     * 绘制StepView上部分标题文字
     */
    private void drawUpTexts(Canvas canvas) {
        if (upDatas.isEmpty() || upDatas.size() < totalSteps) {
            return;
        }
        textPaint.setTextSize(upTextSize);
        for (int i = 0; i < totalSteps; i++) {
            if (i < currentProgress) {
                textColorTemp = upTextFinishedColor;
            } else {
                textColorTemp = upTextTodoColor;
            }
            textPaint.setColor(textColorTemp);
            String upText = upDatas.get(i);
            if (!TextUtils.isEmpty(upText)) {
                float textWidth = textPaint.measureText(upText);
                // The baseline is upTextPadding above the circle center, so tall text may overlap
                // the circle.
                canvas.drawText(upText, paddingStartX + bigPointRadius - textWidth / 2 + i * stepSpacing, centerY - upTextPadding, textPaint);
            }
        }
    }

    /**
     * 绘制StepView下部分标题文字
     */
    private void drawDownTexts(Canvas canvas) {

        if (downDatas.isEmpty() || downDatas.size() < totalSteps) {
            return;
        }

        textPaint.setTextSize(downTextSize);
        for (int i = 0; i < totalSteps; i++) {
            if (i <= currentProgress) {
                textColorTemp = downTextFinishedColor;
            } else {
                textColorTemp = downTextTodoColor;
            }
            textPaint.setColor(textColorTemp);
            String downText = downDatas.get(i);
            if (!TextUtils.isEmpty(downText)) {
                float textWidth = textPaint.measureText(downText);
                // The baseline is downTextPadding below the circle center, default 30dp.
                canvas.drawText(downText, paddingStartX + bigPointRadius - textWidth / 2 + i * stepSpacing, centerY + downTextPadding, textPaint);
            }
        }
    }

    //设置当前进度
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        //容错处理
        if (this.currentProgress > totalSteps || this.currentProgress < 0) {
            this.currentProgress = 0;
        }
        invalidate();
    }

    //设置上方标题数据
    public void setUpDatas(List<String> upDatas) {
        this.upDatas = upDatas;
        // totalSteps follows whichever list was set last. A null list throws here.
        totalSteps = this.upDatas.size();
        updateStepSpacing();
        invalidate();
    }

    //设置StepView下方标题数据
    public void setDownDatas(List<String> downDatas) {
        this.downDatas = downDatas;
        // Same rule as setUpDatas: the step count becomes this list's size.
        totalSteps = this.downDatas.size();
        updateStepSpacing();
        invalidate();
    }

    // 步骤描述
    public void setStepCounterDatas(List<String> stepCounterDatas) {
        // Labels are accepted only when downDatas exists and has the same size; otherwise the call
        // is ignored.
        if (stepCounterDatas != null && downDatas!=null) {
            if (downDatas==null || (downDatas!=null && downDatas.size() == stepCounterDatas.size())) {
                this.stepCounterDatas = stepCounterDatas;
                invalidate();
            }
        }
    }

    // 步骤描述区域文字颜色
    public void setStepCounterStyle(Map<Integer, Object> stepCounterStyle) {
        // Does not invalidate, so the new colors appear at the next redraw.
        this.stepCounterStyle = stepCounterStyle;
    }
}
