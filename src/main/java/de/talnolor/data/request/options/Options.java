/*
 * Holds string constants that name request options, covering accessibility, bicycle, walking,
 * change-time, car and routing preferences; each value is the lower camel-case spelling of its
 * constant name.
 */
package de.talnolor.data.request.options;

/**
 * There is no instance state, only public static final keys, so callers compare or look up by the
 * string value rather than by any object.
 */
public class Options {
	public static final String BAIM = "baim";
	public static final String WHEELCHAIR = "wheelchair";
	public static final String LOW_COST = "lowCost";
	public static final String LOW_FLOOR_ONLY = "lowFloorOnly";
	public static final String BICYCLE_CARRIAGE = "bicycleCarriage";
	/**
	 * A key of its own rather than a flag on BICYCLE_CARRIAGE, so both can be present and read
	 * independently.
	 */
	public static final String BICYCLE_CARRIAGE_NO_WALK = "bicycleCarriageNoWalk";
	/**
	 * The bicycle keys share the bicycle prefix in their values, which keeps them together when
	 * option keys are sorted as strings.
	 */
	public static final String BICYCLE_SPEED = "bicycleSpeed";
	public static final String BICYCLE_MAX_PATH = "bicycleMaxPath";
	public static final String BICYCLE_MAX_PATH_CONTINUOUS = "bicycleMaxPathContinuous";
	public static final String BICYCLE_DISABLE_INCLINES = "bicycleDisableInclines";
	public static final String BICYCLE_USE_INFRASTRUCTURE = "bicycleUseInfrastructure";
	/**
	 * The three change keys work as separate entries; one being present says nothing about the
	 * other two.
	 */
	public static final String MAX_CHANGE_COUNT = "maxChangeCount";
	public static final String MIN_CHANGE_TIME = "minChangeTime";
	public static final String ADDITIONAL_CHANGE_TIME = "additionalChangeTime";
	public static final String DISABLE_STAIRS = "disableStairs";
	public static final String DISABLE_ESCALATOR = "disableEscalator";
	public static final String DISABLE_ELEVATOR = "disableElevator";
	/**
	 * The walk keys follow the same speed, max path and continuous max path pattern as the bicycle
	 * keys.
	 */
	public static final String WALK_SPEED = "walkSpeed";
	public static final String WALK_MAX_PATH = "walkMaxPath";
	public static final String WALK_MAX_PATH_CONTINUOUS = "walkMaxPathContinuous";
	public static final String INDOOR = "indoor";
	public static final String UNSHARP_SEARCH = "unsharpSearch";
	/**
	 * The car keys mirror that pattern, adding a mode and a motorway-avoidance flag.
	 */
	public static final String CAR_MODE = "carMode";
	public static final String CAR_SPEED = "carSpeed";
	public static final String CAR_AVOID_MOTORWAYS = "carAvoidMotorways";
	public static final String CAR_MAX_PATH = "carMaxPath";
	public static final String CHANGE_SPEED = "changeSpeed";
	public static final String PREFER_KNOWN_ROUTES = "preferKnownRoutes";
	public static final String DIRECT_CONNECTION = "directConnection";
}
