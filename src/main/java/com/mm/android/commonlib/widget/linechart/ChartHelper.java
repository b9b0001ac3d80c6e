package com.mm.android.commonlib.widget.linechart;

import com.mm.android.commonlib.widget.linechart.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds report lines to a LineChart. The duration ("day", "week", "month" or "year") is the time
 * unit of the points.
 */
public class ChartHelper {
    private final LineChart chart;
    private final List<LineEntity> lineEntities = new ArrayList<LineEntity>();
    private String duration;

    public ChartHelper(LineChart chart) {
        this.chart = chart;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLineEntities(List<LineEntity> entities) {
        lineEntities.clear();
        lineEntities.addAll(entities);
    }

    public void displayChart() {
        chart.setUnit(duration);
        chart.showLines(lineEntities);
    }
}
