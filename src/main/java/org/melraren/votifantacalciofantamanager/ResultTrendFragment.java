/*
 * Shows one player's results for one source as a line chart over matchdays. onCreate reads the
 * player and source from the arguments and starts a cursor loader limited to that player, that
 * source and played matches. onLoadFinished maps the rows to Result objects and drawGraph plots
 * them ordered by day. drawGraph uses mChart, which the binding in onCreateView sets. Tapping a
 * point finds the result for that day and opens it in a LastDayResultFragment dialog.
 */
package org.melraren.votifantacalciofantamanager;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;

public class ResultTrendFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = ResultTrendFragment.class.getName();
	private static final String ARG_PLAYER = "param1";
	private static final String ARG_SOURCE = "param2";
	private Player mPlayer;
	private int mSource;
	private List<Result> mResults;

	@BindView(R.id.chart) LineChartView mChart;

	/**
	 * Puts the player (as a Parcelable) and the source into the arguments so they are restored
	 * when the framework re-creates the fragment.
	 */
	public static ResultTrendFragment newInstance(Player player, int source) {
		ResultTrendFragment fragment = new ResultTrendFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PLAYER, player);
		args.putInt(ARG_SOURCE, source);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework re-creates fragments through this no-argument constructor, so state must
	 * travel in the arguments set by newInstance.
	 */
	public ResultTrendFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPlayer = getArguments().getParcelable(ARG_PLAYER);
			mSource = getArguments().getInt(ARG_SOURCE);
		}

		// Only rows with played = 1 are charted, and pid and source are passed as bound arguments.
		String selection = "pid = ? AND source = ? AND played = 1";
		String[] selectionArgs = new String[]{ mPlayer.pid.toString(), Integer.toString(mSource) };
		final Bundle extras = new Bundle();
		extras.putString("selection", selection);
		extras.putStringArray("selection_args", selectionArgs);
		// restartLoader drops any earlier loader with id 0, so the query always runs with these
		// arguments.
		getLoaderManager().restartLoader(0, extras, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_result_trend,
				container, false);

		ButterKnife.bind(this, rootView);

		DataAnalysis.logView(getActivity(), "Player Trend");

		return rootView;
	}

	/* Loader */

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// These keys must match the ones written into the bundle in onCreate.
		String selection = bundle.getString("selection");
		String[] selectionArgs = bundle.getStringArray("selection_args");
		// Sorting by day ascending places the points left to right in day order.
		return new CursorLoader(getActivity(),
				MyContentProvider.RESULTS_URI, null, selection, selectionArgs,
				"day ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// With no cursor there is nothing to chart, so the user is told and the hosting activity
		// is closed.
		if (cursor == null) {
			Toast.makeText(getActivity(), R.string.player_not_found,
					Toast.LENGTH_LONG).show();
			getActivity().finish();
			return;
		}

		// Cupboard turns each row into a Result, and the tap listener also reads this list later.
		mResults = CupboardFactory.getInstance().withCursor(cursor).list(Result.class);

		drawGraph();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	/* Main functionality */

	private void drawGraph() {

		LineChartData data = new LineChartData();

		List<Line> lines = new ArrayList<Line>();

		List<PointValue> values = new ArrayList<>();

		// LINE

		Line line = new Line();
		line.setFilled(true);
		line.setCubic(true);
		line.setColor(getResources().getColor(R.color.blue));
		line.setHasLabels(true);
		line.setHasPoints(true);

		// AXIS

		List<AxisValue> axisValues = new ArrayList<>();
		float maxResult = -100;
		float minResult = 100;
		for (Result result : mResults) {
			if (result.result > maxResult)
				maxResult = Float.parseFloat(result.result.toString());
			if (result.result < minResult)
				minResult = Float.parseFloat(result.result.toString());
			// Each day with a result gets its own x-axis label, because automatic labels are
			// turned off below.
			axisValues.add(new AxisValue(result.day));
			PointValue value = new PointValue(result.day,
					Float.parseFloat(result.result.toString()));
			// The point's label is the result's text, so a result of 6.5 shows "6.5" above its
			// point.
			value.setLabel(result.result.toString().toCharArray());
			values.add(value);
		}

		line.setValues(values);

		lines.add(line);
		data.setLines(lines);

		Axis axisX = new Axis();
		Axis axisY = new Axis().setHasLines(true);

		axisX.setName(getString(R.string.day));
		// With auto generation off, the x axis labels only the days that have results, not evenly
		// spaced ticks.
		axisX.setAutoGenerated(false);
		axisX.setValues(axisValues);
		axisY.setName(getString(R.string.result));

		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);

		// A base of negative infinity puts the filled area's base below every value, so the fill
		// is not anchored at zero.
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		mChart.setScrollEnabled(true);
		// Horizontal container scrolling lets the chart keep horizontal drags inside a scrolling
		// parent.
		mChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		mChart.setLineChartData(data);
		mChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int lineIndex, int pointIndex,
					PointValue value) {
				// The x coordinate holds the day as a float, so it is cast back to match
				// Result.day.
				int day = (int) value.getX();
				Result datum = null;

				// If two results share a day, the last one in the list wins.
				for (Result result : mResults) {
					if (result.day == day) {
						datum = result;
					}
				}

				// A tap that matches no result opens no dialog.
				if (datum == null) return;

				LastDayResultFragment myFragment = LastDayResultFragment
						.newInstance(mPlayer, datum.day, true);
				myFragment.show(getFragmentManager(), LastDayResultFragment.TAG);
			}

			@Override
			public void onValueDeselected() {
			}
		});
	}
}
