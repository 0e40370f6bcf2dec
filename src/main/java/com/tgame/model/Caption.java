package com.tgame.model;

/** The Vietnamese texts of the interface. */
public class Caption {
	public static String waitingText = "Vui lòng chờ...";
}
