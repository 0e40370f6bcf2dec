/*
 * One skill use by a character, advanced by calling nextFrame once per animation step. The
 * constructor loads the skill's animation, picks variant 1 when the caster is mounted, and for the
 * local player starts the cast visuals and sends the use to the server. nextFrame sets the
 * caster's pose and spawns the frame's effect and projectiles. After the last frame it ends the
 * cast, plays a hit effect if no projectile was fired, and knocks a mob target back. Any exception
 * also ends the cast.
 */
package valvonix;

public class LangLa_SkillCast {

	/**
	 * Starts at -1 so the first nextFrame shows frame 0.
	 */
	public int frame = -1;

	public int variant;

	public LangLa_SkillAnimation data;

	public Skill skill;

	public Char caster;

	public Entity target;

	public boolean projectileSpawned;
	

	public LangLa_SkillCast(Skill skill, int state, Char owner, Entity entity) {
		this.skill = skill;
		data = (LangLa_SkillAnimation) DataCenter.gI().skillAnimations.get(skill.idTemplate);
		caster = owner;
		target = entity;
		if (caster.getMount() != null) {
			variant = 1;
		} else {
			variant = 0;
		}
		try {
			// For other characters' casts the constructor only fills the fields; no visuals or
			// message.
			if (!owner.equals(Char.gI())) {
				return;
			}
			WoodVisual.cast(owner, entity, skill);
			try {
				if (!owner.isMe()) {
					return;
				}
				owner.onUseSkill();
				// Message 61 covers no target or a non-Char target, writing the id as a short only
				// when a target exists. Message 20 sends a Char target's id as an int.
				if (entity == null || !(entity instanceof Char)) {
					Message m = new Message((byte) 61);
					m.writeShort(skill.idTemplate);
					if (entity != null) {
						m.writeShort(entity.idEntity);
					}
					m.send();
				} else {
					Message m = new Message((byte) 20);
					m.writeShort(skill.idTemplate);
					m.writeInt(entity.idEntity);
					m.send();
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		} catch (Exception e) {
		}
	}

	public void nextFrame() {
		try {
			frame++;
			if (frame < data.frames[variant].length) {
				caster.pose = data.frames[variant][frame].state;
				int y = ((Char) caster).cy + EcologyVisual.rideOffset(caster);
				if (data.frames[variant][frame].effectId > 0) {
					LangLa_Effect effect;
					// Facing 3 mirrors the effect and subtracts its x offset; the projectile
					// offset below is applied the other way round.
					if (caster.dir == 3) {
						effect = new LangLa_Effect(data.frames[variant][frame].effectId, ((Char) caster).cx - data.frames[variant][frame].offsetX, y + data.frames[variant][frame].offsetY);
						effect.mirrored = true;
					} else {
						effect = new LangLa_Effect(data.frames[variant][frame].effectId, ((Char) caster).cx + data.frames[variant][frame].offsetX, y +data.frames[variant][frame].offsetY);
					}
					GameSrc.gI().effects.add(effect);
				}
				if (data.frames[variant][frame].projectileId > 0 && target != null) {
					projectileSpawned = true;
					int x;
					if (caster.dir == 3) {
						x = ((Char) caster).cx + data.frames[variant][frame].projectileOffsetX;
						y += data.frames[variant][frame].projectileOffsetY;
					} else {
						x = ((Char) caster).cx - data.frames[variant][frame].projectileOffsetX;
						y += data.frames[variant][frame].projectileOffsetY;
					}
					// Half the screen width, used as the distance of the kind-5 spawn points from
					// the target.
					int dwTime = DataCenter.gI().widthScreen / 2;
					GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, y, target, data.effectId, data.effectType));
					// kind 5 also rains from eight points around the target
					if ((new LangLa_Projectile(data.frames[variant][frame].projectileId, x, y, target, data.effectId,data.effectType)).getTemplate().kind == 5) {
						x = ((Entity) target).cx + dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						x = ((Entity) target).cx + dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy + dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						x = ((Entity) target).cx + dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy - dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						x = ((Entity) target).cx - dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						x = ((Entity) target).cx - dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy + dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						x = ((Entity) target).cx - dwTime;
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, x, ((Entity) target).cy - dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, ((Entity) target).cx, ((Entity) target).cy + dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						GameSrc.gI().projectiles.add(new LangLa_Projectile(data.frames[variant][frame].projectileId, ((Entity) target).cx, ((Entity) target).cy - dwTime,new LangLa_Marker(((Entity) target).cx, ((Entity) target).cy),data.effectId, data.effectType));
						return;
					}
				}
				return;
			}
			// Past the last frame, template 39 also notifies GameSrc. The local player then
			// finishes the skill, while others just drop to status 0.
			if (skill.idTemplate == 39) {
				GameSrc.gI().onSpecialSkillEnd();
			}
			caster.skillCast = null;
			if (caster.isMe()) {
				caster.finishSkill();
			} else {
				caster.status = 0;
			}
			// A hit effect appears only if no frame fired a projectile; effectType 1 places it at
			// the target's hit point instead of its centre.
			if (!projectileSpawned && target != null && data.effectId > 0) {
				LangLa_Effect hitEffect = new LangLa_Effect(data.effectId, ((Entity) target).cx, ((Entity) target).cy);
				if (data.effectType == 1) {
					hitEffect = new LangLa_Effect(data.effectId, target.getHitX(), target.getHitY());
				}
				GameSrc.gI().effects.add(hitEffect);
			}
			if (target == null || !(target instanceof Mob)) {
				return;
			}
			Mob mob = (Mob) target;
			target.setDir(caster);
			// Knockback points away from the caster, 2 on x and 1 on y.
			if (((Entity) target).cx < ((Char) caster).cx) {
				mob.knockbackX = -2;
			} else {
				mob.knockbackX = 2;
			}
			if (((Entity) target).cy < ((Char) caster).cy) {
				mob.knockbackY = -1;
			} else {
				mob.knockbackY = 1;
			}
			if (target.status != 3) {
				target.onHit();
			}
		} catch (Exception e) {
			// Any failure, such as data being null for an unknown template, ends the cast.
			caster.skillCast = null;
			caster.finishSkill();
		}
	}
}
