/*
 * Represents a placed NPC whose size, frames, name, detail and hp/mp come from its DataCenter
 * template, indexed by idd. update advances the animation for the current status, places the chat
 * bubble and ages effects. paint draws the current frame's slots, and paintOverlay stacks name
 * lines, the focus marker and the bubble above the head. Status 6 suppresses all three, and id 72
 * takes its name and frames from GameSrc's special NPC fields.
 */
package valvonix;

import java.util.Vector;

public class Npc extends Entity {
	public short idd;
	public byte frame;
	public Vector effects = new Vector();
	public LangLa_ChatBubble bubble;
	/**
	 * Facing is picked at random between 3 and 2. Id 113 overrides the template size, and id 28
	 * starts with one effect.
	 */
	public Npc(byte status, int npcId, int x, int y) {
		this.status = status;
		this.idd = (short) npcId;
		setXY(x, y);
		setSize(getNpcTemplate().width, getNpcTemplate().height);
		if (this.idd == 113)
			setSize(70, 76);
		if (Utlis.nextInt(2) == 0)
			dir = 3;
		else
			dir = 2;
		if (npcId == 28)
			effects.addElement(new LangLa_Effect(182, 0, 0, -1));

	}

	public NpcTemplate getNpcTemplate() {
		return DataCenter.gI().NpcTemplate[idd];
	}

	/**
	 * Unless hidden, snaps cy onto the ground block found under the NPC, then calls setXY with the
	 * result.
	 */
	public void settle() {
		if (status != 6) {
			XYEntity blockUnder2 = Char.findGround(cx, cy);
			if (blockUnder2 != null) {
				cy = blockUnder2.cy;
			}
		}
		setXY(this.cx, this.cy);
	}

	/**
	 * Bounds are anchored at the feet: cx is the horizontal centre and cy the bottom edge.
	 */
	@Override
	public int getLeft() {
		return cx - width / 2;
	}

	@Override
	public int getRight() {
		return cx + width / 2;
	}

	@Override
	public int getTop() {
		return cy - height;
	}

	@Override
	public int getBottom() {
		return cy;
	}

	public void update() {
		try {
			// Id 72 shows only while a special NPC name is set.
			if (idd == 72) {
				if (GameSrc.gI().specialNpcName.length() > 0) {
					status = 0;
				} else
					status = 6;
			}
			// Template hp or mp at zero or below is reset to 100, which the overlay texts then
			// show.
			if (getNpcTemplate().hp <= 0) {
				getNpcTemplate().hp = 100;
			}
			if (getNpcTemplate().mp <= 0) {
				getNpcTemplate().mp = 100;
			}
			if (status != 6) {
				if (bubble != null && bubble.placeAt(cx, cy - height + 2)) {
					bubble = null;
				}
				frameIndex++;
				if (frameIndex >= getNpcTemplate().statusFrames[status].length) {
					frameIndex = 0;
				}
				frame = getNpcTemplate().statusFrames[status][frameIndex];
				// Walks backward so removing a finished effect does not skip the next one.
				int i = effects.size() - 1;
				while (i >= 0) {
					LangLa_Effect effect = (LangLa_Effect) effects.elementAt(i);
					effect.update(this);
					if (effect.isFinished()) {
						effects.removeElement(effect);
					}
					i--;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void paint(Graphics g) {
		// A true result from either visual means it drew the NPC itself, so default drawing is
		// skipped.
		if (status != 6 && InheritanceVisual.drawNpc(g, this)) return;
		if (status != 6 && MerchantVisual.drawNpc(g, this)) return;
		try {
			if (status != 6) {
				if (Utlis.skipNpcDrawing()) {
					return;
				}
				NpcTemplate npcTemplate = getNpcTemplate();
				LangLa_Frame npcFrame = npcTemplate.frames[frame];
				if (idd == 72)
					npcFrame = DataCenter.gI().NpcTemplate[GameSrc.gI().specialNpcTemplate].frames[frame];
				for (int i = 0; i < npcFrame.slots.length; i++) {
					if (idd == 72) {
						LangLa_ImageCache.drawImage(g, npcFrame.slots[i].imageId, Utlis.transform(npcFrame.slots[i].transform),
								cx + npcFrame.slots[i].dx, cy + npcFrame.slots[i].dy, 33);
						continue;
					}
					// Facing left, or indexData 235, mirrors each slot's transform and flips its x
					// offset around cx.
					if (isFacingLeft() || getNpcTemplate().indexData == 235 || idd == 72)
						LangLa_ImageCache.drawImage(g, npcFrame.slots[i].imageId, Utlis.mirroredTransform(npcFrame.slots[i].transform),
								cx - npcFrame.slots[i].dx, cy + npcFrame.slots[i].dy, 33);
					else
						LangLa_ImageCache.drawImage(g, npcFrame.slots[i].imageId, Utlis.transform(npcFrame.slots[i].transform),
								cx + npcFrame.slots[i].dx, cy + npcFrame.slots[i].dy, 33);

				}
				if (idd == 47) {
					LangLa_ImageCache.drawImage(g, 4139, 0, cx + 30, cy, 33);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getLayer() {
		if (idd == 47) {
			return 4;
		}
		return 3;
	}

	@Override
	public String getName() {
		if (idd == 72) {
			return GameSrc.gI().specialNpcName;
		}
		return getNpcTemplate().name;
	}

	@Override
	public String getHpText() {
		return getNpcTemplate().hp + "/" + getNpcTemplate().hp;
	}

	@Override
	public String getInfo() {
		return getNpcTemplate().mp + "/" + getNpcTemplate().mp;
	}

	public int getVariant() {
		return ((idd % 5) + 1);
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (getNpcTemplate().indexData == 235 || GameSrc.gI().hideNpcNames || status == 4 || status == 6) {
			return;
		}
		// k starts just above the head and rises 10 pixels per line, stacking name, detail and
		// focus marker upward.
		int k = cy - height + 2;
		// Ids 0 and 1 get no name text.
		if (idd >= 2) {
			if (idd == 72) {
				k -= 10;
				mFont.drawString(g, GameSrc.gI().specialNpcName, cx, k, 2, -1);
				k -= 10;
				mFont.drawStringStyled(mFont.fontBold, g, getNpcTemplate().name, cx, k, 2,
						-16648198, 3, 0);
			} else {
				k -= 10;
				mFont.drawString(g, getNpcTemplate().name, cx, k, 2, -1);
				if (getNpcTemplate().detail.length() > 0) {
					k -= 10;
					mFont.drawString(g, getNpcTemplate().detail, cx, k, 2, -7812062);
				}
			}
		}
		if (GameSrc.gI().focusedEntity != null && GameSrc.gI().focusedEntity.equals(this)) {
			k -= 10;
			GameSrc.gI().focusMarker.setXY(cx, k);
			GameSrc.gI().focusMarker.drawAt(g, 0, 0);
		}
		if (bubble != null) {
			bubble.paintBubble(g);
		}

	}

}
