/*
 * Collects chart descriptions, each an id, a type, a summary and a description, into a static list
 * that every instance shares.
 */
package com.lorrezo.usvotes2012;

import java.util.ArrayList;

public class ChartsList {

	private class ChartSpec{

		String identifer;
		int charttype;

		String summary;
		String description;
	}

	public static ArrayList AvailableCharts;

	public ChartsList() { 

		// Each new instance replaces the static list, dropping charts added through earlier
		// instances.
		AvailableCharts = new ArrayList<ChartSpec>();

	}

	public void AddCharttoList (String id, int type, String summary, String description) {

		ChartSpec chart = new ChartSpec();

		chart.identifer = id;
		chart.charttype = type;
		chart.summary = summary;
		chart.description = description;

		AvailableCharts.add(chart);

	}

}
