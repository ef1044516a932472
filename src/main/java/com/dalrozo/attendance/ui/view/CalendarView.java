/*
 * Draws a one-month calendar grid directly on a FrameLayout: a title row of weekday labels, day
 * numbers placed by weekday column, optional circle or square marks for weekend, workday, unusual
 * and rest days, a mark on the selected day, and a legend strip at the bottom. initDateData turns
 * currentDate and mFirstDayOfWeek into the string table cData, which onDraw, touch handling and
 * the selection check all read. The date and week-start setters change currentDate, rebuild cData,
 * then invalidate. Touches map a point to a cell, move currentDate to that day and notify the
 * listeners. Unusual and rest days live in maps keyed by year-month-day strings and only show
 * after a redraw.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.LogKit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:数据为二维数组，第一行是星期标题，其余每行为一周，共7列。
 */
public class CalendarView extends FrameLayout {
    /**
     * Shape codes for the *Background fields, read by drawBackground. OVAL shares 0 with STROKE
     * and RECT shares 1 with FILL, so a value's meaning depends on whether it is passed as a shape
     * or as a style.
     */
    public static final int OVAL = 0;
    public static final int RECT = 1;
    /**
     * Style codes that getPaintStyleByBackgroundStyle maps to Paint.Style.
     */
    public static final int STROKE = 0;
    public static final int FILL  = 1;
    /**
     * NULL in a *Background field means the cell or legend gets no shape at all.
     */
    public static final int NULL  = -1;
    /**
     * Weekday shown in the first column, stored as Calendar's day number (1 is Sunday), except
     * that setFirstDayOfWeek stores Saturday as 0. The title, column and weekend math all use this
     * value.
     */
    private             int      mFirstDayOfWeek = 1;
    // 日 一 二 三 四 五 六
    private             String[] weekString = { "日", "一", "二", "三", "四", "五", "六"} ;

    private Paint  paint;
    /**
     * Row 0 holds the rotated titles and rows 1..n hold day numbers as strings in their weekday
     * columns. null marks a blank cell.
     */
    private String[][] cData;      // 展示数据封装在一个二维的数组上
    private int columnWidth;// 一个矩形单元格的宽
    private int rowHeight;  // 一个矩形单元格的高
    /**
     * Height actually used per grid row: the seven-row area is spread over cData.length rows, so
     * months with fewer weeks get taller rows. Touches are also mapped to rows with it.
     */
    private int realRowHeight;  // 一个矩形单元格的高
    /**
     * Side of each cell's shape as a fraction of the smaller of columnWidth and rowHeight.
     */
    private float rectLinePercentage = 0.9f;// 矩形线所围成图形的距离矩形格子的比值
    private int   width              = 0;       // view的宽
    /**
     * Touch-down position, kept until ACTION_UP to tell a tap from a drag.
     */
    int downX = 0, downY = 0;
    /**
     * Selected date, and also the month on screen. initDateData moves its day temporarily while
     * building cData, and getCalendarByRowAndColumn hands this same instance out.
     */
    private Calendar currentDate;
    private int legendTextColor;    // 图例文字颜色
    private float legendTextSize;   // 图例文字大小
    private float contentTextSize;  // 内容文字的大小
    private float titleTextSize;    // 标题文字的大小
    private float selectedTextSize; // 选中文字的大小

    private int titleWorkingDayTextColor;    // 标题工作日文字颜色
    private int titleWeekendTextColor;    // 标题周末文字颜色

    private int contentWorkingDayTextColor;    // 周内文字颜色
    private int contentWeekendTextColor;       // 周末文字颜色

    private int selectedTextColor;

    private int contentWorkingDayBackgroundColor; // 工作日背景色
    private int contentWeekendBackgroundColor;    // 周末背景色
    private int selectedBackgroundColor;          // 被选中的背景色

    private int   contentWorkingDayBackground;  // 工作日背景
    private int   contentWorkingDayStyle;      // 工作日的填充样式
    private int   contentWeekendBackground;
    private int   contentWeekendStyle;
    private int   selectedBackground;
    private int   selectedStyle;
    private OnDateSelectedListener mOnDateSelectedListener;


    private int   unusualBackgroundColor;     // 异常日标记背景色
    private int   unusualBackground;          // 异常日标记背景样式（Circle、Rect）
    private int   unusualStyle;               // 异常日标记（Stroke、Fill）
    private int   resetBackgroundColor;       // 休息日标记背景色
    private int   resetBackground;            // 休息日标记背景样式（Circle、Rect）
    private int   restStyle;                  // 休息日标记（Stroke、Fill）

    private OnDateClickListener mOnDateClickListener;

    private String contentWorkingDayLegendText;
    private String contentWeekendLegendText;
    private String unusualLegendText;
    private String resetLegendText;

    /**
     * Keys are year, 1-based month and day joined by hyphens, as DayEntry builds them. The value
     * must equal the cell's day text for a match.
     */
    private Map<String, String> unusualDays = new HashMap<>();
    private Map<String, String> restDays    = new HashMap<>();



    /**
     * Every constructor funnels into initCalendarView; with no AttributeSet each attribute falls
     * back to its code default.
     */
    public CalendarView(@NonNull Context context) {
        super(context);
        initCalendarView(null);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCalendarView(attrs);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCalendarView(attrs);
    }

    private void initCalendarView(AttributeSet attrs) {
        // FrameLayout, as a ViewGroup, normally skips onDraw; clearing this flag is what makes
        // onDraw run.
        setWillNotDraw(false);//remove flag
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
        titleTextSize = typedArray.getDimension(R.styleable.CalendarView_titleTextSize, Dp2PxKit.dip2px(14));
        contentTextSize = typedArray.getDimension(R.styleable.CalendarView_contentTextSize, Dp2PxKit.dip2px(14));

        titleWorkingDayTextColor = typedArray.getColor(R.styleable.CalendarView_titleWorkingDayTextColor, Color.rgb(52, 72, 94));
        titleWeekendTextColor = typedArray.getColor(R.styleable.CalendarView_titleWeekendTextColor, Color.rgb(52, 72, 94));

        contentWorkingDayTextColor = typedArray.getColor(R.styleable.CalendarView_contentWorkingDayTextColor, Color.rgb(124, 134, 162));
        contentWorkingDayBackgroundColor = typedArray.getColor(R.styleable.CalendarView_contentWorkingDayBackgroundColor, Color.rgb(255, 255, 255));
        contentWeekendTextColor = typedArray.getColor(R.styleable.CalendarView_contentWeekendTextColor, Color.rgb(124, 134, 162));
        contentWeekendBackgroundColor = typedArray.getColor(R.styleable.CalendarView_contentWeekendBackgroundColor, Color.rgb(255, 255, 255));

        selectedTextSize = typedArray.getDimension(R.styleable.CalendarView_selectedTextSize, Dp2PxKit.dip2px(14));
        selectedTextColor = typedArray.getColor(R.styleable.CalendarView_selectedTextColor, Color.rgb(124, 134, 162));
        selectedBackgroundColor = typedArray.getColor(R.styleable.CalendarView_selectedBackgroundColor, Color.rgb(124, 134, 162));

        // A -1 default equals NULL, so workday cells get no shape unless the layout sets one,
        // while weekend, unusual and rest shapes are drawn by default.
        contentWorkingDayBackground = typedArray.getInteger(R.styleable.CalendarView_contentWorkingDayBackground, -1);
        contentWorkingDayStyle = typedArray.getInteger(R.styleable.CalendarView_contentWorkingDayStyle, -1);
        contentWeekendBackground = typedArray.getInteger(R.styleable.CalendarView_contentWeekendBackground, FILL);
        contentWeekendStyle = typedArray.getInteger(R.styleable.CalendarView_contentWeekendStyle, FILL);
        selectedBackground = typedArray.getInteger(R.styleable.CalendarView_selectedBackground, FILL);
        selectedStyle = typedArray.getInteger(R.styleable.CalendarView_selectedStyle, STROKE);

        unusualBackgroundColor = typedArray.getColor(R.styleable.CalendarView_unusualBackgroundColor, Color.argb(33, 208, 2, 27));
        unusualBackground = typedArray.getInteger(R.styleable.CalendarView_unusualBackground, 1);
        unusualStyle = typedArray.getInteger(R.styleable.CalendarView_unusualStyle, 1);
        resetBackgroundColor = typedArray.getColor(R.styleable.CalendarView_resetBackgroundColor, Color.argb(33, 139, 193, 84));
        resetBackground = typedArray.getInteger(R.styleable.CalendarView_resetBackground, FILL);
        restStyle = typedArray.getInteger(R.styleable.CalendarView_restStyle, FILL);

        legendTextSize = typedArray.getDimension(R.styleable.CalendarView_legendTextSize, Dp2PxKit.dip2px(12));
        legendTextColor = typedArray.getColor(R.styleable.CalendarView_legendTextColor, Color.rgb(51, 51, 51));

        // Missing or empty legend texts fall back to built-in labels.
        contentWorkingDayLegendText = typedArray.getString(R.styleable.CalendarView_contentWorkingDayLegendText);
        if (TextUtils.isEmpty(contentWorkingDayLegendText)) {
            contentWorkingDayLegendText = "工作日";
        }
        contentWeekendLegendText = typedArray.getString(R.styleable.CalendarView_contentWeekendLegendText);
        if (TextUtils.isEmpty(contentWeekendLegendText)) {
            contentWeekendLegendText = "周末";
        }
        unusualLegendText = typedArray.getString(R.styleable.CalendarView_unusualLegendText);
        if (TextUtils.isEmpty(unusualLegendText)) {
            unusualLegendText = "异常";
        }
        resetLegendText = typedArray.getString(R.styleable.CalendarView_resetLegendText);
        if (TextUtils.isEmpty(resetLegendText)) {
            resetLegendText = "休息";
        }
        typedArray.recycle();

        // Creates currentDate, which the public setters dereference, and fills cData so the first
        // onDraw already has a grid.
        initDateData();
    }

    private void initDateData() {
        // 如果没有初始化日期是默认使用系统的日期
        if (currentDate == null) {
            currentDate = Calendar.getInstance();
            currentDate.setFirstDayOfWeek(Calendar.SUNDAY);
            // With a minimum of 1 day, the week holding day 1 counts as week 1, so WEEK_OF_MONTH
            // below gives row 1 for it. The calendar's first day of week must match
            // mFirstDayOfWeek for rows and columns to agree.
            currentDate.setMinimalDaysInFirstWeek(1);
        }
        int maxDayOfMonth, dayOfWeek, bespoke;
        maxDayOfMonth = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        // Moves to day 1 to read the weekday the month starts on; the original day, saved above,
        // is restored at the end.
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
        // bespoke is the number of the month's days in a partial first row. With Sunday first (1)
        // and a month starting Wednesday (4): 7 - 4 + 1 = 4 (Wed to Sat). With Monday first (2)
        // and a Sunday start (1): 2 - 1 = 1. A month starting on the first weekday gives 0.
        if (dayOfWeek <= mFirstDayOfWeek) {
            bespoke = mFirstDayOfWeek - dayOfWeek;
        } else {
            bespoke = 7 - dayOfWeek + (mFirstDayOfWeek - 1) + 1;
        }
        // Rows are the weeks after the partial first row, rounded up, plus one for that partial
        // row. For 31 days and bespoke 4: 27 / 7 rounds up to 4, plus 1 gives 5 rows, so cData
        // gets 6 rows.
        int line = (maxDayOfMonth - bespoke) % 7 == 0 ? (maxDayOfMonth - bespoke) / 7 : (maxDayOfMonth - bespoke) / 7 + 1;
        if (bespoke != 0) {
            line += 1;
        }
        // Only shifts the loop bounds; the loop still runs maxDayOfMonth times, with k going from
        // 1 to max.
        bespoke += line;
        cData = new String[line + 1][7];// 要留一行出来显示星期一、二、三这样的信息
        //根据firstDayOfWeek修改标题
        String[] weeks = new String[7];
        for (int i = 0; i < weeks.length; i++) {
            // With Monday first (2), i 0 gives (2 + 0 + 6) % 7 = 1, "一", and i 6 gives 0, "日".
            // Saturday, stored as 0, starts at index 6.
            int index = (mFirstDayOfWeek + i + 6) % 7;
            weeks[i] = weekString[index];
        }
        cData[0] = weeks;
        // Places each day's number in the row given by WEEK_OF_MONTH and in a column rotated by
        // mFirstDayOfWeek.
        for (int i = bespoke, k = 1; i < maxDayOfMonth + bespoke; i++, k++) {
            currentDate.set(Calendar.DAY_OF_MONTH, k);
            int column = currentDate.get(Calendar.DAY_OF_WEEK);
            int row = currentDate.get(Calendar.WEEK_OF_MONTH);
            // The column is the weekday's distance from the first column. With Monday first,
            // Tuesday (3) gives 1, and Sunday (1) takes the else branch: 7 - 2 + 1 = 6. With
            // Saturday stored as 0 the first branch always applies, and Saturday (7) wraps to 0
            // through % 7.
            if (column >= mFirstDayOfWeek) {
                column = (column - mFirstDayOfWeek) % 7;
            }else{
                column = 7 - mFirstDayOfWeek + column;
            }
            cData[row][column] = String.valueOf(k);
        }
        currentDate.set(Calendar.DAY_OF_MONTH, day);
    }
    /**
     * Height is fixed at three quarters of the width, whatever the height spec says; for example,
     * 720 px wide gives 540 px high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = resolveSize(width, widthMeasureSpec);
        setMeasuredDimension(width, (int)(width * 0.75));
    }

    /**
     * Cells are drawn in layers: base weekday or weekend shape, unusual mark, rest mark, selection
     * mark, then the text, each painting over the one before. The legend row comes last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        LogKit.e("lixiaoming", "onDraw ===============> ");
        width = getWidth();
        int height = getHeight();
        columnWidth = width / 7; // 之所以用7这个常量是因为我们的最小时间区间是天(周)，应该定义为常量，建议规范
        // rowHeight is one eighth of the height: seven eighths hold the grid and the last eighth
        // holds the legend.
        rowHeight = height / 8;// 7代表行数，1代表表格头部那行，建议规范
        if (cData.length > 0) {
            // For example, 540 px high gives rowHeight 67; with 6 cData rows, realRowHeight = 469
            // / 6 = 78.
            realRowHeight = rowHeight * 7 / cData.length;
        }
        // Square centred in its cell, sized from rowHeight rather than realRowHeight, so it keeps
        // its size however many weeks the month has. With columnWidth 102 and rowHeight 67, the
        // side is 60 and the left edge is 102*j + 21.
        int rectLine = (int) (Math.min(columnWidth, rowHeight) * rectLinePercentage); // 图形大小
        int startX, startY, stopX, stopY;
        for (int i = 0; i < cData.length; i++) {
            for (int j = 0; j < cData[i].length; j++) {
                String text = cData[i][j];
                if (text != null) {
                    startX = columnWidth * j + (columnWidth - rectLine) / 2;
                    startY = realRowHeight * i + (realRowHeight - rectLine) / 2;
                    stopX = startX + rectLine;
                    stopY = startY + rectLine;
                    // The header row gets text only, no shapes.
                    if (i == 0) {// 表头绘制
                        paint.setTextSize(titleTextSize);
                        if (isWeekend(j)) {
                            paint.setColor(titleWeekendTextColor);
                        } else {
                            paint.setColor(titleWorkingDayTextColor);
                        }
                    } else {// 内容绘制
                        if (isWeekend(j)) {// 周末背景绘制
                            if (contentWeekendBackground != NULL) {
                                drawBackground(contentWeekendBackground, getPaintStyleByBackgroundStyle(contentWeekendStyle), contentWeekendBackgroundColor, startX, startY, stopX, stopY, paint, canvas);
                            }
                        } else {// 工作日背景绘制
                            if (contentWorkingDayBackground != NULL) {
                                drawBackground(contentWorkingDayBackground, getPaintStyleByBackgroundStyle(contentWorkingDayStyle), contentWorkingDayBackgroundColor, startX, startY, stopX, stopY, paint, canvas);
                            }
                        }
                        if (isUnusualDay(text)) { // 标记异常日标记
                            if (unusualBackground != NULL) {
                                drawBackground(unusualBackground, getPaintStyleByBackgroundStyle(unusualStyle), unusualBackgroundColor, startX, startY, stopX, stopY, paint, canvas);
                            }
                        }
                        if (isRest(text)) { // 绘制休息日标记
                            if (resetBackground != NULL) {
                                drawBackground(resetBackground, getPaintStyleByBackgroundStyle(restStyle), resetBackgroundColor, startX, startY, stopX, stopY, paint, canvas);
                            }
                        }
                        // Text size and color are set after the shapes because drawBackground
                        // changes the shared paint's color and style.
                        paint.setTextSize(contentTextSize);
                        if (isWeekend(j)) {
                            paint.setColor(contentWeekendTextColor);
                        } else {
                            paint.setColor(contentWorkingDayTextColor);
                        }
                    }
                    // The selection mark is drawn after the other marks so it sits on top; its
                    // text size and color then override the ones just set.
                    if (isSelectedDay(i, j)) {
                        drawBackground(selectedBackground, getPaintStyleByBackgroundStyle(selectedStyle), selectedBackgroundColor, startX, startY, stopX, stopY, paint, canvas);
                    }
                    if (isSelectedDay(i, j)) {
                        paint.setTextSize(selectedTextSize);
                        paint.setColor(selectedTextColor);
                    }
                    // Reset to FILL, since a STROKE left by a shape would only outline the text.
                    paint.setStyle(Paint.Style.FILL);
                    int fontWidth = (int) paint.measureText(text);
                    startX = columnWidth * j + (columnWidth - fontWidth) / 2;
                    // Puts the text's vertical midpoint (ascent is negative) at the cell centre.
                    startY = (int) (realRowHeight * i + realRowHeight / 2 - (paint.ascent() + paint.descent()) / 2);
                    canvas.drawText(text, startX, startY, paint);
                }
            }
        }

        drawLegend(canvas);
    }

    /**
     * True for the columns holding Sunday and Saturday. With Monday first (2), Sunday is column 7
     * - 2 + 1 = 6 and Saturday is 6 - 2 + 1 = 5; with Sunday first they are columns 0 and 6.
     */
    private boolean isWeekend(int j){
        int firstWeekDay = (mFirstDayOfWeek == Calendar.SUNDAY) ? 0 :(Calendar.SATURDAY - mFirstDayOfWeek + 1);
        int lastWeekDay = (6 - mFirstDayOfWeek + 1);
        return (j == firstWeekDay || j == lastWeekDay);
    }

    /**
     * Matches by day-number text only, so it picks the cell showing currentDate's day of the
     * month.
     */
    private boolean isSelectedDay(int i, int j) {
        return String.valueOf(currentDate.get(Calendar.DATE)).equals(cData[i][j]);
    }

    /**
     * The key uses currentDate's year, its 1-based month and the cell text, matching DayEntry.key.
     * A missing key gives null, which never equals the text; otherwise the stored value must also
     * equal the text.
     */
    private boolean isUnusualDay(String text) {
        String result = unusualDays.get(currentDate.get(Calendar.YEAR) + "-" + (currentDate.get(Calendar.MONTH) + 1) + "-" + text);
        return TextUtils.equals(result, text);
    }

    /**
     * Same lookup as isUnusualDay, against restDays.
     */
    private boolean isRest(String text) {
        String result = restDays.get(currentDate.get(Calendar.YEAR) + "-" + (currentDate.get(Calendar.MONTH) + 1) + "-" + text);
        return TextUtils.equals(result, text);
    }

    /**
     * Places legends right to left from the view's right edge, in the order weekend, workday,
     * unusual, rest. Each call returns the left edge of its square, which becomes the right bound
     * of the next. An entry is skipped if its shape is NULL, its color is pure white or its text
     * is empty.
     */
    private void drawLegend(Canvas canvas) {
        int offsetX = width;
        if (contentWeekendBackground != NULL && contentWeekendBackgroundColor != Color.rgb(255, 255, 255) && !TextUtils.isEmpty(contentWeekendLegendText)) {
            // The first entry passes false, so its margin from the right edge is half the cell
            // shape's side rather than the gap between legends.
            offsetX = drawLegendAndText(canvas, paint, offsetX, contentWeekendLegendText, false, contentWeekendBackground, contentWeekendStyle, contentWeekendBackgroundColor)[0];
        }
        if (contentWorkingDayBackground != NULL && contentWorkingDayBackgroundColor != Color.rgb(255, 255, 255) && !TextUtils.isEmpty(contentWorkingDayLegendText)) {
            offsetX = drawLegendAndText(canvas, paint, offsetX, contentWorkingDayLegendText, true, contentWorkingDayBackground, contentWorkingDayStyle, contentWorkingDayBackgroundColor)[0];
        }
        if (unusualBackground != NULL && unusualBackgroundColor != Color.rgb(255, 255, 255) && !TextUtils.isEmpty(unusualLegendText)) {
            offsetX = drawLegendAndText(canvas, paint, offsetX, unusualLegendText, true, unusualBackground, unusualStyle, unusualBackgroundColor)[0];
        }
        if (resetBackground != NULL && resetBackgroundColor != Color.rgb(255, 255, 255) && !TextUtils.isEmpty(resetLegendText)) {
            drawLegendAndText(canvas, paint, offsetX, resetLegendText, true, resetBackground, restStyle, resetBackgroundColor);
        }
    }

    /**
     * Draws the text, then a small square to its left, inside the bottom eighth of the view. Sizes
     * scale with min(columnWidth, rowHeight): at 67 the square is 20, the gap to the text 20 and
     * the gap between legends 33. Returns the square's left and top; callers only use the left.
     */
    private int[] drawLegendAndText(Canvas canvas, Paint paint, int offsetX, String text, boolean isHasLegendPadding, int legendBackground, int legendStyle, int legendBackgroundColor) {

        int rectLine = (int) (Math.min(columnWidth, rowHeight) * 0.3f); // rect边长
        int rectPadding = (int) (Math.min(columnWidth, rowHeight) * 0.3f); // rect和文字间距
        int legendPadding = (int) (Math.min(columnWidth, rowHeight) * 0.5f); // 图例与图例之间的间距
        int startX, startY;
        paint.setTextSize(legendTextSize);
        paint.setColor(legendTextColor);
        int fontWidth = (int) paint.measureText(text);
        startX = offsetX - (isHasLegendPadding ? legendPadding : (int) (rowHeight * rectLinePercentage) / 2) - fontWidth;
        // Centres the text vertically in the strip from rowHeight*7 to rowHeight*8.
        startY = (int) ((rowHeight * 7) + (rowHeight / 2) - (paint.ascent() + paint.descent()) / 2);
        canvas.drawText(text, startX, startY, paint);

        // 绘制图例背景
        // 计算图例起始点
        int rectX = startX - rectPadding - rectLine;
        int rectY = (rowHeight * 7) + (rowHeight - rectLine) / 2;
        drawBackground(legendBackground,getPaintStyleByBackgroundStyle(legendStyle),legendBackgroundColor,rectX,rectY,rectX + rectLine,rectY+rectLine,paint,canvas);
        int[] ret = new int[2];
        ret[0] = rectX;
        ret[1] = rectY;

        return ret;
    }

    /**
     * 绘制背景 可以是圆 也可以是矩形
     */
    private void drawBackground(int background, Paint.Style style, @ColorInt int color, float left, float top, float right, float bottom, @NonNull Paint paint, Canvas canvas) {
        paint.setStyle(style);
        paint.setColor(color);
        if (style == Paint.Style.STROKE) {
            paint.setStrokeWidth(2f);
        }
        switch (background) {
            case OVAL:
                drawOval(left, top, right, bottom, paint, canvas);
                break;
            case RECT:
                drawRect(left, top, right, bottom, paint, canvas);
                break;

        }
    }

    /**
     * Paints white first in the same style, then the color, so a translucent color, such as the
     * default unusual and rest marks, blends with white rather than with earlier layers in the
     * cell. The paint's color is restored afterwards.
     */
    private void drawRect(float left, float top, float right, float bottom, @NonNull Paint paint, Canvas canvas) {
        int color = paint.getColor();
        paint.setColor(Color.rgb(255, 255, 255));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Circle inscribed in the box, using half the smaller side as radius, with the same
     * white-then-color pass as drawRect.
     */
    private void drawOval(float left, float top, float right, float bottom, @NonNull Paint paint, Canvas canvas) {
        float radius = Math.min(right - left, bottom - top) / 2f;
        int color = paint.getColor();
        paint.setColor(Color.rgb(255, 255, 255));
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        paint.setColor(color);
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
    }

    /**
     * Only STROKE maps to a stroke; FILL, NULL and any other value give FILL.
     */
    private Paint.Style getPaintStyleByBackgroundStyle(int backgroundStyle) {
        Paint.Style paintStyle = Paint.Style.FILL;
        switch (backgroundStyle) {
            case STROKE:
                paintStyle = Paint.Style.STROKE;
                break;
            case FILL:
                paintStyle = Paint.Style.FILL;
                break;
        }
        return paintStyle;
    }

    /**
     * 设置日期
     */
    public void setDate(int year, int month, int day) {
        // Month is 1-based here, and the selection listener is notified.
        setDate(year,month,day,true);
    }

    /**
     * Fields are set one by one on a lenient Calendar, so an out-of-range day or month rolls over;
     * nextDay and previousDay rely on this. cData is rebuilt before the listener runs, so the
     * listener and the redraw see the new date.
     */
    public void setDate(int year, int month, int day,boolean isNeedNotify) {
        currentDate.set(Calendar.YEAR, year);
        currentDate.set(Calendar.MONTH, month - 1);
        currentDate.set(Calendar.DATE, day);
        initDateData();
        if(isNeedNotify)setDateSelected(currentDate);
        invalidate();
    }
    /**
     * Returns a new Calendar with year, month and day copied, so callers cannot move currentDate.
     * Time of day and week settings come from Calendar.getInstance, not from currentDate.
     */
    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        c.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
        c.set(Calendar.DATE, currentDate.get(Calendar.DATE));
        return c;
    }
    /**
     * 根据Calendar 格式化标题，固定为7个如果不是的话框架会使用默认值
     */
    public void setCalendarTitle(@NonNull String[] calendarTitle) {
        if ( calendarTitle.length == 7) {
            boolean flag=false;
            for (String s : calendarTitle) {
                // flag ends true at the first empty entry, which stops the loop.
                flag = TextUtils.isEmpty(s);
                if (flag) break;
            }
            if (!flag) {
                weekString = calendarTitle;
            }
        }
    }
    /**
     * Touch path: moves to a day of the shown month and redraws without notifying; dealOnClick
     * notifies separately.
     */
    private void setDate(int dayOfMonth){
        currentDate.set(Calendar.DATE, dayOfMonth);
        initDateData();
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    performClick();
                    dealOnClick((downX + upX) / 2, (downY + upY) / 2);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void dealOnClick(int x, int y) {
        // Maps the point to a cell; for example, y 200 with realRowHeight 78 gives row 2. The
        // header row, the legend area below the last row, and column 7 from pixels left over past
        // 7*columnWidth are ignored.
        int row = y / realRowHeight;
        int column = x / columnWidth;
        if (row == 0 || row > cData.length - 1 || column > cData[row].length - 1) {
            return;
        }
        // Blank cells give null and nothing happens. Otherwise the selection listener runs first,
        // then the click listener with a 1-based month.
        Calendar selectedDate = getCalendarByRowAndColumn(row, column);
        if (selectedDate != null) {
            setDateSelected(selectedDate);
            if (mOnDateClickListener != null) {
                mOnDateClickListener.onDateClick(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.DATE));
            }
        }
    }

    /**
     * For a day cell, moves currentDate to that day and returns currentDate itself.
     */
    private Calendar getCalendarByRowAndColumn(int row, int column) {
        String result = cData[row][column];
        LogKit.e("lixiaoming"," 点击的日期 = "+result);
        if (result != null) {
            setDate(Integer.valueOf(result));
            return currentDate;
        }
        return null;
    }

    /**
     * The argument is only null-checked; the listener always gets currentDate's year, 1-based
     * month and day.
     */
    public void setDateSelected(Calendar calendar){
        if (calendar != null) {
            if (mOnDateSelectedListener != null) {
                mOnDateSelectedListener.OnDateSelected(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DATE));
            }
        }
    }
    /**
     * Expects a Calendar weekday (SUNDAY 1 to SATURDAY 7). Math.abs and % 7 store SATURDAY as 0
     * and wrap 8 to 1. The switch keeps currentDate's first day of week in step, so WEEK_OF_MONTH
     * rows match the rotated columns, then the grid is rebuilt and redrawn.
     */
    public void setFirstDayOfWeek(int value) {
        mFirstDayOfWeek = Math.abs(value) % 7;
        switch (mFirstDayOfWeek) {
            case 1:
                currentDate.setFirstDayOfWeek(Calendar.SUNDAY);
                break;
            case 2:
                currentDate.setFirstDayOfWeek(Calendar.MONDAY);
                break;
            case 3:
                currentDate.setFirstDayOfWeek(Calendar.TUESDAY);
                break;
            case 4:
                currentDate.setFirstDayOfWeek(Calendar.WEDNESDAY);
                break;
            case 5:
                currentDate.setFirstDayOfWeek(Calendar.THURSDAY);
                break;
            case 6:
                currentDate.setFirstDayOfWeek(Calendar.FRIDAY);
                break;
            case 0:
                currentDate.setFirstDayOfWeek(Calendar.SATURDAY);
                break;
        }
        initDateData();
        invalidate();
    }

    /**
     * 下一天
     */
    public void nextDay() {
        // Passing DATE + 1 on the last day of a month rolls into the next month through Calendar
        // leniency.
        setDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DATE) + 1);
    }

    /**
     * 下一月，和nextDay方法类似
     */
    public void nextMonth() {
        // Adds a month on a copy, which clamps the day to the new month's length, so a 31st
        // becomes the last day of a 30-day month instead of overflowing.
        Calendar c = getDate();
        c.add(Calendar.MONTH, 1);
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * 下一年，和nextDay方法类似
     */
    public void nextYear() {
        // Passes year + 1 directly, so a leap day rolls to the first of the next month through
        // leniency.
        setDate(currentDate.get(Calendar.YEAR) + 1, currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DATE));
    }

    /**
     * 上一天，和nextDay方法类似
     */
    public void previousDay() {
        // Day 0 rolls back to the last day of the previous month.
        setDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DATE) - 1);
    }

    /**
     * 上一月，和nextDay方法类似
     */
    public void previousMonth() {
        // Same clamping as nextMonth.
        Calendar c = getDate();
        c.add(Calendar.MONTH, -1);
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * 上一年，和nextDay方法类似
     */
    public void previousYear() {
        // Same leap-day rollover as nextYear.
        setDate(currentDate.get(Calendar.YEAR) - 1, currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DATE));
    }

    /**
     * Called only for taps on a day cell.
     */
    public void setOnDateClickListener(OnDateClickListener listener) {
        mOnDateClickListener = listener;
    }
    /**
     * Called for taps and for setDate calls that notify.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    /**
     * isAdd false replaces all entries and true merges them; a repeated key keeps the last value.
     * Nothing is redrawn, so call refresh to show changes.
     */
    public void setUnusualDays(@NonNull List<DayEntry> unusualDays, boolean isAdd) {
        if (!isAdd) {
            this.unusualDays.clear();
        }
        if (!unusualDays.isEmpty()) {
            for (DayEntry unusualDay : unusualDays) {
                this.unusualDays.put(unusualDay.key, unusualDay.value);
            }
        }
    }

    /**
     * Same replace, merge and redraw rules as setUnusualDays.
     */
    public void setRestDay(@NonNull List<DayEntry> restDays, boolean isAdd) {
        if (!isAdd) {
            this.restDays.clear();
        }
        if (!restDays.isEmpty()) {
            for (DayEntry restDay : restDays) {
                this.restDays.put(restDay.key, restDay.value);
            }
        }
    }

    /**
     * Replaces the rest days with every day of the shown month whose Calendar weekday (1 Sunday to
     * 7 Saturday) is in dayIndex; for example, {1, 7} marks all Sundays and Saturdays.
     * binarySearch needs dayIndex sorted ascending. null leaves the map as it is, and nothing is
     * redrawn.
     */
    public void setRestDay(int[] dayIndex) {
        if (dayIndex != null) {
            restDays.clear();
            Calendar c = Calendar.getInstance();
            int year = currentDate.get(Calendar.YEAR);
            c.set(Calendar.YEAR, year);
            int month = currentDate.get(Calendar.MONTH);
            c.set(Calendar.MONTH, month);
            // Day is set to 1 before the fields are computed, so they resolve to the intended
            // month even if today's day number exceeds that month's length.
            c.set(Calendar.DAY_OF_MONTH, 1);
            int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= max; i++) {
                c.set(Calendar.DATE, i);
                int day = c.get(Calendar.DAY_OF_WEEK);
                int index = Arrays.binarySearch(dayIndex, day);
                if (index >= 0) {
                    //对应的时间为休息日期
                    DayEntry dayEntry = new DayEntry(year, month + 1, i);
                    restDays.put(dayEntry.key, dayEntry.value);
                }
            }

        }
    }

    /**
     * Needed after the day-map setters, which do not redraw.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * The key matches the lookup built in isUnusualDay and isRest, so month must be 1-based, with
     * no zero padding; value is the day number text compared with the cell.
     */
    public static class DayEntry {
        private String key;
        private String value;

        public DayEntry(int year, int month, int day) {
            this.key = year + "-" + month + "-" + day;
            this.value = String.valueOf(day);
        }
    }

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }
    public interface OnDateSelectedListener {
        /**
         * Receives a 1-based month.
         */
        void OnDateSelected(int year, int month, int day);
    }
}
