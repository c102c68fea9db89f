package cn.com.zentador.xinhaijiaoyu.statistics;

/**
 * Device facts gathered at start-up.
 */
public class StatisticsInfo {
	/** Screen size as "height*width". */
	public static String resolutionRatio;
	/** Mobile carrier name, "" without a SIM. */
	public static String providersName;
	/** Maker and model of the device. */
	public static String phoneModel;
}
