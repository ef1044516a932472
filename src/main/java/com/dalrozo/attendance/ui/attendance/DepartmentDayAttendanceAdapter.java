/*
 * Binds each department's daily attendance item to a list row, showing a title, a description,
 * five category labels and a pie chart with one slice for each category present (normal, absent,
 * late or early, leave, trip). initConvertViewHolder runs for each row bound: it reuses or creates
 * the cached ViewHolder, resets the chart through initChart, then builds the chart's entries and
 * colors from whichever categories are non-null. Each category's row layout carries the list
 * position as its tag, and a click passes that position and the matching category entry to the
 * listener registered through setOnItemTabClickListener.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.DepartmentDayAttendanceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

public class DepartmentDayAttendanceAdapter extends BaseListAdapter<DepartmentDayAttendanceModel.ItemsBean> {

	/**
	 * Context from the constructor, used to resolve the slice colors.
	 */
	private Context mContext;

	public DepartmentDayAttendanceAdapter(Context context, @LayoutRes int itemRId) {
		super(context, itemRId);
		mContext = context;
	}

	/**
	 * Clears the base class's data list and notifies the list, so every row disappears until new
	 * data is supplied.
	 */
	public void resetData() {
		mData.clear();
		notifyDataSetChanged();
	}


	@Override
	public void initConvertViewHolder(final View convertView, final int position) {
		final ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);
		// The chart is reset on every bind because a recycled row's chart keeps its settings and
		// highlight from the last item it showed.
		initChart(viewHolder.item_department_day_attendance_chart);
		DepartmentDayAttendanceModel.ItemsBean itemsBean = getItem(position);
		viewHolder.item_department_day_attendance_title.setText(itemsBean.firstLine);
		viewHolder.item_department_day_attendance_describe.setText(itemsBean.secondLine);
		ArrayList<PieEntry> yVals1 = new ArrayList<>();
		if (itemsBean.normal != null) {
			viewHolder.item_department_day_attendance_normal.setText(itemsBean.normal.name);
			// Entries are appended in category order, so a missing category leaves no gap.
			// The value must parse as a float, or parseFloat throws.
			yVals1.add(0, new PieEntry(Float.parseFloat(itemsBean.normal.value)));
		}
		// The position is stored as a boxed Integer so onClick can cast the tag back to the row's
		// index.
		viewHolder.item_department_day_attendance_normal_layout.setTag(position);
		viewHolder.item_department_day_attendance_normal_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemTabClickListener != null) {
					// If this category is null for the item, the label keeps whatever text it had
					// and the click still reaches the listener, with a null entry.
					mOnItemTabClickListener.onItemTabClickListener((Integer) v.getTag(), getItem(position).normal);
				}
			}
		});

		// The same pattern repeats for each category: set the label and add a slice only when the
		// category exists, but always tag the layout and attach its click listener.
		if (itemsBean.absent != null) {
			viewHolder.item_department_day_attendance_absent.setText(itemsBean.absent.name);
			yVals1.add(new PieEntry(Float.parseFloat(itemsBean.absent.value)));
		}
		viewHolder.item_department_day_attendance_absent_layout.setTag(position);
		viewHolder.item_department_day_attendance_absent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemTabClickListener != null) {
					mOnItemTabClickListener.onItemTabClickListener((Integer) v.getTag(), getItem(position).absent);
				}
			}
		});

		// Late-or-early uses the label field whose id differs from the other categories' naming,
		// matching the id looked up in the ViewHolder.
		if (itemsBean.lateOrEarly != null) {
			viewHolder.fragment_workbench_team_attendance_late.setText(itemsBean.lateOrEarly.name);
			yVals1.add(new PieEntry(Float.parseFloat(itemsBean.lateOrEarly.value)));
		}
		viewHolder.item_department_day_attendance_late_layout.setTag(position);
		viewHolder.item_department_day_attendance_late_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemTabClickListener != null) {
					mOnItemTabClickListener.onItemTabClickListener((Integer) v.getTag(), getItem(position).lateOrEarly);
				}
			}
		});

		if (itemsBean.askLv != null) {
			viewHolder.item_department_day_attendance_leave.setText(itemsBean.askLv.name);
			yVals1.add(new PieEntry(Float.parseFloat(itemsBean.askLv.value)));
		}
		viewHolder.item_department_day_attendance_leave_layout.setTag(position);
		viewHolder.item_department_day_attendance_leave_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemTabClickListener != null) {
					mOnItemTabClickListener.onItemTabClickListener((Integer) v.getTag(), getItem(position).askLv);
				}
			}
		});

		if (itemsBean.trip != null) {
			viewHolder.item_department_day_attendance_business.setText(itemsBean.trip.name);
			yVals1.add(new PieEntry(Float.parseFloat(itemsBean.trip.value)));
		}
		viewHolder.item_department_day_attendance_business_layout.setTag(position);
		viewHolder.item_department_day_attendance_business_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemTabClickListener != null) {
					mOnItemTabClickListener.onItemTabClickListener((Integer) v.getTag(), getItem(position).trip);
				}
			}
		});

		// Slices are sized by their share of the total: a normal value of 8 and an absent value of
		// 2 give 80% and 20% of the circle. The empty label keeps the data set from adding its own
		// name.
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setDrawIcons(false);
		// Leaves a 2 dp gap between adjacent slices.
		dataSet.setSliceSpace(2f);
		// A color is added only for each category present, in slice order (normal, absent, late or
		// early, leave, trip), because each slice takes the color at its own position in this list.
		ArrayList<Integer> colors = new ArrayList<>();
		if (itemsBean.normal != null) colors.add(mContext.getResources().getColor(R.color.attendance_normal_color));
		if (itemsBean.absent != null) colors.add(mContext.getResources().getColor(R.color.attendance_absent_color));
		if (itemsBean.lateOrEarly != null) colors.add(mContext.getResources().getColor(R.color.attendance_late_color));
		if (itemsBean.askLv != null) colors.add(mContext.getResources().getColor(R.color.attendance_leave_color));
		if (itemsBean.trip != null) colors.add(mContext.getResources().getColor(R.color.attendance_business_color));
		dataSet.setColors(colors);
		PieData data = new PieData(dataSet);
		// Values are not drawn on the slices; the category labels beside the chart carry the text.
		data.setDrawValues(false);
		viewHolder.item_department_day_attendance_chart.setData(data);
		// The no-data color and text are set after setData; the chart shows them only while it has
		// no data to draw.
		viewHolder.item_department_day_attendance_chart.setNoDataTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_1));
		viewHolder.item_department_day_attendance_chart.setNoDataText(MainApplication.getApp().getResources().getString(R.string.wushuju));
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		private TextView item_department_day_attendance_title;

		private TextView item_department_day_attendance_describe;

		private PieChart item_department_day_attendance_chart;

		private RelativeLayout item_department_day_attendance_normal_layout;

		private RelativeLayout item_department_day_attendance_absent_layout;

		private RelativeLayout item_department_day_attendance_late_layout;

		private RelativeLayout item_department_day_attendance_leave_layout;

		private RelativeLayout item_department_day_attendance_business_layout;

		private View item_department_day_attendance_normal_legend;

		private TextView item_department_day_attendance_normal;

		private View item_department_day_attendance_absent_legend;

		private TextView item_department_day_attendance_absent;

		private View item_department_day_attendance_late_legend;

		private TextView fragment_workbench_team_attendance_late;

		private View item_department_day_attendance_leave_legend;

		private TextView item_department_day_attendance_leave;

		private View item_department_day_attendance_business_legend;

		private TextView item_department_day_attendance_business;

		/**
		 * Looks up every child by id; a cast fails if the layout's view type differs from the
		 * field's type.
		 */
		private ViewHolder(View view) {
			item_department_day_attendance_title = (TextView) view.findViewById(R.id.item_department_day_attendance_title);
			item_department_day_attendance_describe = (TextView) view.findViewById(R.id.item_department_day_attendance_describe);
			item_department_day_attendance_chart = (PieChart) view.findViewById(R.id.item_department_day_attendance_chart);
			item_department_day_attendance_normal_layout = (RelativeLayout) view.findViewById(R.id.item_department_day_attendance_normal_layout);
			item_department_day_attendance_absent_layout = (RelativeLayout) view.findViewById(R.id.item_department_day_attendance_absent_layout);
			item_department_day_attendance_late_layout = (RelativeLayout) view.findViewById(R.id.item_department_day_attendance_late_layout);
			item_department_day_attendance_leave_layout = (RelativeLayout) view.findViewById(R.id.item_department_day_attendance_leave_layout);
			item_department_day_attendance_business_layout = (RelativeLayout) view.findViewById(R.id.item_department_day_attendance_business_layout);
			item_department_day_attendance_normal_legend = view.findViewById(R.id.item_department_day_attendance_normal_legend);
			item_department_day_attendance_normal = (TextView) view.findViewById(R.id.item_department_day_attendance_normal);
			item_department_day_attendance_absent_legend = view.findViewById(R.id.item_department_day_attendance_absent_legend);
			item_department_day_attendance_absent = (TextView) view.findViewById(R.id.item_department_day_attendance_absent);
			item_department_day_attendance_late_legend = view.findViewById(R.id.item_department_day_attendance_late_legend);
			fragment_workbench_team_attendance_late = (TextView) view.findViewById(R.id.fragment_workbench_team_attendance_late);
			item_department_day_attendance_leave_legend = view.findViewById(R.id.item_department_day_attendance_leave_legend);
			item_department_day_attendance_leave = (TextView) view.findViewById(R.id.item_department_day_attendance_leave);
			item_department_day_attendance_business_legend = view.findViewById(R.id.item_department_day_attendance_business_legend);
			item_department_day_attendance_business = (TextView) view.findViewById(R.id.item_department_day_attendance_business);
		}

		/**
		 * Returns the holder stored in the row's tag, creating and storing one the first time a
		 * row is seen, so the row's own tag must not be used for anything else.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

	/**
	 * Sets the fixed look of the chart: full pie with no hole, no rotation by touch, no
	 * description and no built-in legend.
	 */
	private void initChart(PieChart mChart) {
		mChart.setUsePercentValues(true);//使用百分比
		// Adds extra padding of 10 on the left and 14 on the top, with none on the right or
		// bottom.
		mChart.setExtraOffsets(10, 14, 0, 0);
		mChart.setDrawHoleEnabled(false);
		mChart.setHoleRadius(0);
		mChart.setRotationEnabled(false);
		Legend legend = mChart.getLegend();
		// An empty custom legend removes the chart's own legend entries, leaving the row's
		// separate legend views and labels to describe the colors.
		legend.setCustom(new LegendEntry[]{});//设置自定义图例标签
		mChart.getDescription().setEnabled(false);
		mChart.highlightValues(null);//设置高亮，null表示取消高亮
		mChart.invalidate();//刷新饼状图
	}

	/**
	 * Callback for a tap on one category row: the list position and that category's entry, which
	 * is null when the item lacks the category.
	 */
	public interface OnItemTabClickListener {
		void onItemTabClickListener(int position, DepartmentDayAttendanceModel.DataEntryBean dataEntryBean);
	}

	/**
	 * Null until set; while null, category taps are ignored.
	 */
	private OnItemTabClickListener mOnItemTabClickListener;

	/**
	 * Replaces any earlier listener; rows already bound read this field at click time, so they use
	 * the new one too.
	 */
	public void setOnItemTabClickListener(OnItemTabClickListener onItemTabClickListener) {
		this.mOnItemTabClickListener = onItemTabClickListener;
	}

}
