/*
 * Simulates one pet's horizontal motion and animation state. farm roams it inside a pen band,
 * pausing between wandering goals and trailing a nearby player, while ride pins it to a player and
 * drives its gait from the rider's sampled speed. Both updates get a clamped frame time from
 * elapsed and advance the stride phase and walking blend through gait. The drawing helpers and
 * bodyBob read those values back, and airEffect and heart draw from the airborne and affection
 * values the last update left.
 */
package valvonix;

final class EcologyMotion {
	double x = 1710;
	double phase;
	double walking;
	double velocity;
	double airborne;
	/**
	 * NaN means no roaming goal yet; farm picks one on its first call.
	 */
	private double destination = Double.NaN;
	private double rideSpeed;
	private double lastSampleX;
	private long sampleAt;
	private long lastMovedAt;
	private long restUntil;
	private long turnAfter;
	private long groundSampleAt;
	private boolean onGround = true;
	private int roamStep;
	/**
	 * Zero means no earlier frame, so the first elapsed call returns 0.
	 */
	long previous;
	boolean left;
	float affection;

	void farm(long now, int linear, int column, Char player) {
		double dt = elapsed(now);
		int presetIndex = linear / 4;
		boolean flying = EcologyFrames.alwaysFlies(linear);
		airborne = flying ? 1 : 0;
		// Offsets the clock by linear and column, so each pet gets its own cycle.
		double clock = now / 1000.0 + linear * 1.7 + column * 2.3;
		boolean close = player != null && player.cx > 1150 && player.cx < 2120 && Math.abs(player.cy - 606) < 110
				&& Math.abs(player.cx - x) < 360;
		if (Double.isNaN(destination)) {
			destination = nextDestination(linear, column);
		}
		double goal = destination;
		if (close) {
			// follow the player but keep a small gap
			double toPlayer = player.cx - x;
			// Within 85 px it holds position; otherwise it stops 75 px short on its own side.
			// Example: player at 1800 and x at 1600 gives a goal of 1725.
			goal = Math.abs(toPlayer) <= 85 ? x : player.cx - Math.signum(toPlayer) * 75;
			restUntil = now + 900;
		} else if (now >= restUntil && Math.abs(destination - x) < 3 && Math.abs(velocity) < 2) {
			destination = nextDestination(linear, column);
			restUntil = now + 2300 + Math.floorMod(linear * 317 + column * 131 + roamStep * 271, 2200);
		}
		goal = Math.max(1370, Math.min(2020, goal));
		double toGoal = goal - x;
		double maxSpeed = presetIndex == 5 ? 12 : presetIndex == 2 || presetIndex == 4 ? 20 : 18;
		// Speed is 1.4 times the distance, capped, so 10 px away asks for 14; it is zero while
		// resting with no player close.
		double desired = close || now >= restUntil ? Math.max(-maxSpeed, Math.min(maxSpeed, toGoal * 1.4)) : 0;
		velocity = approach(velocity, desired, dt * (presetIndex == 5 ? 28 : 48));
		if (Math.abs(velocity) < 0.05) {
			velocity = 0;
		}
		double before = x;
		x = Math.max(1370, Math.min(2020, x + velocity * dt));
		if (Math.abs(velocity) > 2) {
			face(velocity < 0, now);
		} else if (close && Math.abs(player.cx - x) > 24) {
			face(player.cx < x, now);
		}
		gait(flying ? 0 : Math.abs(x - before), flying ? 0 : Math.abs(velocity) / maxSpeed, dt, 126, presetIndex);
		// Runs from 0 to 1 during the first 1.6 s of each 9 s clock cycle, and is -1 otherwise,
		// which hides the heart.
		affection = close && Math.abs(player.cx - x) < 110 && clock % 9 < 1.6 ? (float) ((clock % 9) / 1.6) : -1;
	}

	void ride(long now, Char player, int linear) {
		double dt = elapsed(now);
		if (sampleAt == 0) {
			sampleAt = now;
			lastSampleX = player.cx;
		}
		// Samples at most every 80 ms; speed is in px/s, capped at 150, and smoothed 45% toward
		// each sample.
		if (now - sampleAt >= 80) {
			double moved = Math.abs(player.cx - lastSampleX);
			double measured = Math.min(150, moved * 1000 / (now - sampleAt));
			if (moved > 0) {
				lastMovedAt = now;
			}
			// a large jump is treated as a teleport, not as movement
			if (moved > 90) {
				measured = 0;
				lastMovedAt = 0;
				rideSpeed = 0;
			}
			rideSpeed += (measured - rideSpeed) * .45;
			sampleAt = now;
			lastSampleX = player.cx;
		}
		// Walks only if the player moved in the last 150 ms; 32 px/s gives full intensity.
		double desired = now - lastMovedAt < 150 ? Math.min(1, rideSpeed / 32) : 0;
		if (groundSampleAt == 0 || now - groundSampleAt >= 50) {
			onGround = supported(GameSrc.gI(), player.cx, player.cy);
			groundSampleAt = now;
		}
		// Eases toward 1 when flying or unsupported and toward 0 on ground, at an exponential rate
		// of 14 per second.
		airborne += ((!EcologyFrames.alwaysFlies(linear) && onGround ? 0 : 1) - airborne) * (1 - Math.exp(-dt * 14));
		// Width is 105, 120, 135 or 150 by linear % 4.
		int width = 105 + linear % 4 * 15;
		gait(rideSpeed * dt * (1 - airborne), desired * (1 - airborne), dt, width, linear / 4);
		x = player.cx;
		left = player.isFacingLeft();
	}

	// true when there is solid ground or a platform right under the point
	static boolean supported(GameSrc world, int cx, int cy) {
		if (world == null || world.tileMap == null) {
			return true;
		}
		if (world.tileMap.isSolid(cx, cy + 4)) {
			return true;
		}
		XYEntity support = world.tileMap.platformAt(cx, cy - 6);
		// The platform must sit between 3 px above and 6 px below cy.
		return support != null && support.cy >= cy - 3 && support.cy <= cy + 6;
	}

	private double elapsed(long now) {
		// Clamps the step to 0 to 0.1 s, so a long pause cannot cause a jump.
		double dt = previous == 0 ? 0 : Math.max(0, Math.min(.1, (now - previous) / 1000.0));
		previous = now;
		return dt;
	}

	private double nextDestination(int linear, int column) {
		// Yields 1440 to 1909; a goal within 100 px of x is swapped for one on the far side.
		double value = 1440 + Math.floorMod((++roamStep * 97 + linear * 37 + column * 73) * 53, 470);
		if (Math.abs(value - x) < 100) {
			value = x < 1690 ? 1850 : 1490;
		}
		return value;
	}

	private void face(boolean wantLeft, long now) {
		// A 650 ms cooldown stops rapid flipping.
		if (wantLeft != left && now >= turnAfter) {
			left = wantLeft;
			turnAfter = now + 650;
		}
	}

	private void gait(double distance, double intensity, double dt, int petWidth, int family) {
		// One full phase cycle per stride; width 126 for family 0 gives a 35.28 px stride.
		double stride = petWidth * (family == 5 ? .15 : family == 4 ? .23 : .28);
		phase += distance * Math.PI * 2 / stride;
		walking += (Math.max(0, Math.min(1, intensity)) - walking) * (1 - Math.exp(-dt * 7));
	}

	private static double approach(double current, double target, double maxStep) {
		return current + Math.max(-maxStep, Math.min(maxStep, target - current));
	}

	static float bob(long now, int family, double phase, double walking, int linear) {
		return (float) (Math.sin(now / 850.0 + linear * .31) * (family == 5 ? .35 : .6));
	}

	float bodyBob(long now, int family, int linear) {
		// Blends the ground bob with a larger 0.9 float by airborne.
		return (float) (bob(now, family, phase, walking, linear) * (1 - airborne)
				+ Math.sin(now / 850.0 + linear * .31) * .9 * airborne);
	}

	static void draw(Graphics g, mImage image, int family, float x, float y, float w, float h, boolean left,
			double phase, double walking) {
		drawPose(g, image, family * 4, x, y, w, h, left, phase, walking, System.currentTimeMillis(), 0);
	}

	static void drawPose(Graphics g, mImage image, int linear, float x, float y, float w, float h, boolean left,
			double phase, double walking, long now, double airborne) {
		EcologyFrames.draw(g, image, EcologyFrames.frame(linear, now, phase, walking, airborne), x, y, w, h, left);
	}

	void airEffect(Graphics g, int x, int y, int petWidth, int family, long now) {
		// Skipped when nearly grounded, with no sprite batch, or when config byte 18 is above 1.
		if (airborne < .08 || g.spriteBatch == null || mConfig.gI().readByte(18) > 1) {
			return;
		}
		int color = family == 1 || family == 4 ? 0xffb75b : family == 5 ? 0xc6a3ff : 0x80e7ff;
		for (int i = 0; i < 9; i++) {
			// Nine streaks spread evenly over an 850 ms cycle; each fades and shrinks as p nears
			// 1.
			double p = ((now / 850.0 + i / 9.0) % 1);
			int side = left ? 1 : -1;
			int px = x + side * (int) ((p - .25) * petWidth * .65);
			int py = y + 3 + (int) (Math.sin(p * 6.28 + i * .7) * 3);
			int alpha = (int) ((1 - p) * 115 * airborne);
			g.setColor((alpha << 24) | color);
			g.fillRect(px, py, Math.max(2, (int) ((1 - p) * 9)), 1);
		}
	}

	void heart(Graphics g, int y) {
		if (affection < 0) {
			return;
		}
		// Sits 25 px toward the facing side and rises 15 px as affection goes from 0 to 1.
		int hx = (int) x + (left ? -25 : 25);
		int hy = y - 72 - (int) (affection * 15);
		g.setColor(0xffee8492);
		g.fillRect(hx - 4, hy, 3, 3);
		g.fillRect(hx + 1, hy, 3, 3);
		g.fillRect(hx - 3, hy + 2, 6, 3);
		g.fillRect(hx - 2, hy + 5, 4, 1);
		g.fillRect(hx - 1, hy + 6, 2, 1);
	}
}
