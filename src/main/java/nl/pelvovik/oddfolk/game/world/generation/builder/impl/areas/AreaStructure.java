/*
 * An Area tagged with a StructureType and a build-relatively flag. The type is fixed at
 * construction, either given directly, taken as OTHER by default, or parsed from a name.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas;

import java.util.Arrays;

import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Area;

public abstract class AreaStructure extends Area {
	
	public enum StructureType {
		OTHER,
		NATURE,
		STRONGHOLD,
		BUILDING;
		
		// Case-insensitive lookup by name, OTHER when nothing matches
		public static StructureType fromString(String structureType) {
			// Example: "building" and "Building" both give BUILDING, while "tower" gives OTHER. A
			// null name throws a NullPointerException as soon as the first constant is compared.
			StructureType type = Arrays.stream(values()).filter(c -> structureType.equalsIgnoreCase(c.name())).findFirst().orElse(null);
			if(type == null) {
				type = Arrays.stream(values()).filter(c -> structureType.equalsIgnoreCase(c.name())).findFirst().orElse(OTHER);
			}
			return type;
		}
	}
	
	/**
	 * The flag defaults to false, and subclasses change it through setBuildRelatively.
	 */
	private boolean buildRelatively = false;
	private final StructureType type;
	
	public AreaStructure() {
		this.type = StructureType.OTHER;
	}
	
	public AreaStructure(StructureType type) {
		this.type = type;
	}
	
	public AreaStructure(String structureType) {
		this(StructureType.fromString(structureType));
	}
	
	public boolean shouldBuildRelatively() {
		return buildRelatively;
	}
	
	public void setBuildRelatively(boolean buildRelatively) {
		this.buildRelatively = buildRelatively;
	}
	
	public StructureType getType() {
		return type;
	}

}
