/*
 * Turns JSON text into game data: biomes, area structures made of tiles, and tiles, items and
 * entities. It uses one lazily created instance that holds a single Gson JsonParser. importBiome
 * reads a file of biome objects and hands any nested "structures" value to importStructure.
 * importStructure turns layers of character rows into a Tile[x][y][z] grid through readTiles.
 * importWorldObject sends each element to getTile, getItem or getEntity by its "type", and those
 * methods copy known keys onto a new object and write most values back into the same JsonObject as
 * the object now holds them.
 */
package nl.pelvovik.oddfolk.game.utilities.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.lpf.tools.FileManager;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Race;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.AreaStructure;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * Imports JSON files into world objects.
 */
public final class Importer {

	/**
	 * Compared against each element's "v" field by hasCorrectVersion.
	 */
	public static final int VERSION = 3;

	/**
	 * Created on the first call to get() and returned unchanged after that.
	 */
	private static Importer instance;
	
	private final LPFLogger logger = LPFLogger.getLogger(this);
	private final JsonParser parser;
	
	private Importer() {
		this.parser = new JsonParser();
	}
	
	public static Importer get() {
		return instance == null ? (instance = new Importer()) : instance;
	}
	
	/**
	 * Returns null when the content is empty, exactly "{}" or "[]", or names a surface that is not
	 * a Tile. Otherwise it returns the biomes added before any exception, because an exception
	 * ends the whole loop. Parsing happens before the try, so a syntax error reaches the caller.
	 */
	public Biome[] importBiome(File file) {
		String name = file.getName();
		String content = FileManager.readFile(file);
		// Only these exact strings are caught here, so content such as "[ ]" is parsed and gives
		// an empty array rather than null.
		if(content.isEmpty() || content.equals("{}") || content.equals("[]")) {
			logger.warning("Could not read file " + file);
			return null;
		}
		JsonElement element = parser.parse(content);
		List<Biome> biomeList = new ArrayList<>();
		try {
			// The top level must be an array; a single object makes getAsJsonArray throw, which is
			// caught below and yields an empty result.
			for(JsonElement json : element.getAsJsonArray()) {
				// The return value is ignored, so a version mismatch only logs and may rewrite
				// "v".
				this.hasCorrectVersion(name, json);
				JsonObject jObject = json.getAsJsonObject();
				// The surface is read before the key loop because the Biome constructor needs the
				// Tile; a missing "surface" throws and is caught below.
				WorldObject o = WorldObject.spawnByName(jObject.get("surface").getAsString());
				if(!(o instanceof Tile)) {
					logger.warning(String.format("%s not recognised as Tile (%s).", jObject.get("surface").getAsString(), o));
					return null;
				}
				Biome b = new Biome(null, (Tile)o);
				for(Entry<String, JsonElement> entry : jObject.entrySet()) {
					JsonElement e = entry.getValue();
					switch(entry.getKey()) {
					case "name":
						b.setName(e.getAsString());
						break;
					case "temp_average":
						b.setAvgTemperature(e.getAsFloat());
						break;
					case "temp_fluctuation":
						b.setFlucTemperature(e.getAsDouble());
						break;
					case "temp_boundary":
						b.setBoundTemperature(e.getAsFloat());
						break;
					case "humid_average":
						b.setAvgHumidity(e.getAsFloat());
						break;
					case "flora_density":
						b.setFloraDensity(e.getAsFloat());
						break;
					// Both spellings set the same value.
					case "color_tint_generation":
					case "colour_tint_generation":
						b.setGenerateTint(e.getAsInt());
						break;
					// Keys with no case, including "surface" and "v", are stored in meta as
					// strings, so "v": 3 becomes "3". The position of default does not affect
					// matching, and "structures" is last, so it needs no break.
					default:
						b.getMeta().put(entry.getKey(), e.getAsString());
						break;
					case "structures":
						b.getStructures().addAll(Arrays.asList(this.importStructure(e)));
					}
				}
				biomeList.add(b);
			}
		} catch(Exception e) {
			logger.severe("One AreaStructure failed to load.");
			e.printStackTrace();
		}
		return biomeList.toArray(new Biome[0]);
	}
	
	/**
	 * Takes either one structure object or an array of them; an exception stops the loop, and only
	 * the structures already added are returned.
	 */
	public AreaStructure[] importStructure(JsonElement element) {
		/** To make sure a single AreaStructure is also handled:*/
		if(!element.isJsonArray()) {
			JsonArray wrapper = new JsonArray();
			wrapper.add(element);
			element = wrapper;
		}
		List<AreaStructure> structureList = new ArrayList<>();
		try {
			for(JsonElement json : element.getAsJsonArray()) {
				JsonObject jObject = json.getAsJsonObject();
				// Only the first character of each tilemap key is used, so "ab" maps 'a', and keys
				// that share a first character overwrite each other.
				Map<Character, String> tileMap = new HashMap<>();
				String structureType = jObject.get("type").getAsString();
				// Space maps to null so readTiles skips it; tilemap entries whose value is JSON
				// null are never added, and their characters are skipped the same way.
				tileMap.put(' ', null);
				for(Entry<String, JsonElement> tileJson : jObject.get("tilemap").getAsJsonObject().entrySet()) {
					if(!tileJson.getValue().isJsonNull()) {
						tileMap.put(tileJson.getKey().charAt(0), tileJson.getValue().getAsString());
					}
				}
				int i = 0;
				int minWidth = 0;
				int minHeight = 0;
				// Layers are read from "structure_layer0" upward, stopping at the first missing
				// index or at 200. Width is the longest first row and height the largest row
				// count. For example, layers ["ab","cd","ef"] and ["abc"] give a 3x3x2 grid.
				for(; i < 200 && jObject.has("structure_layer" + i); i++) {
					JsonArray tileArray = jObject.get("structure_layer" + i).getAsJsonArray();
					minWidth = Math.max(tileArray.get(0).getAsString().length(), minWidth);
					minHeight = Math.max(tileArray.size(), minHeight);
				}
				// The grid is indexed [column][row][layer], and each row must be no longer than
				// minWidth, or readTiles throws and this and later structures are dropped.
				final Tile[][][] tiles = new Tile[minWidth][minHeight][i];
				// Each call writes only its own z slice, so filling from the top layer down gives
				// the same grid as filling upward.
				while(i > 0) {
					i--;
					readTiles(jObject.get("structure_layer" + i).getAsJsonArray(), i, tiles, tileMap);
				}
				AreaStructure.StructureType type = AreaStructure.StructureType.fromString(structureType);
				// The origin is the x/y centre at the bottom layer, so a 5x4 grid gives (2, 2, 0).
				AreaStructure structure = new AreaStructure(type) {
					@Override
					public int getOriginX() {
						return tiles.length / 2;
					}
					@Override
					public int getOriginY() {
						return tiles[0].length / 2;
					}
					@Override
					public int getOriginZ() {
						return 0;
					}
					@Override
					public Tile[][][] getArea() {
						return tiles;
					}
				};
				structureList.add(structure);
			}
		} catch(Exception e) {
			logger.severe("One AreaStructure failed to load.");
			e.printStackTrace();
		}
		return structureList.toArray(new AreaStructure[0]);
	}

	/**
	 * Characters with no mapping are skipped silently. A mapped id that the object registry does
	 * not hold, or that names a non-Tile, leaves the cell null and logs a warning.
	 */
	private void readTiles(JsonArray tileArray, int z, Tile[][][] tiles, Map<Character, String> tileMap) {
		for(int i = 0; i < tileArray.size(); i++) {
			String row = tileArray.get(i).getAsString();
			for(int j = 0; j < row.length(); j++) {
				char c = row.charAt(j);
				String tile = tileMap.get(c);
				if(tile == null) {
					continue;
				}
				WorldObject wo = WorldObject.getObjects().get(tile);
				if(wo instanceof Tile) {
					// Stores the object returned by the registry lookup.
					tiles[j][i][z] = (Tile)wo;
				} else {
					logger.warning(String.format("%s points to %s which is not a Tile.", c, tile));
				}
			}
		}
	}
	
	/**
	 * Unlike importBiome, there is no empty-content check, and each element has its own try, so
	 * one bad element does not stop the rest.
	 */
	public WorldObject[] importWorldObject(File file) {
		List<WorldObject> objectList = new ArrayList<>();
		String name = file.getName();
		JsonElement element = parser.parse(FileManager.readFile(file));
		/** To make sure a single WorldObject is also handled:*/
		if(!element.isJsonArray()) {
			JsonArray wrapper = new JsonArray();
			wrapper.add(element);
			element = wrapper;
		}
		for(JsonElement json : element.getAsJsonArray()) {
			try {
				this.hasCorrectVersion(name, json);
				String type;
				WorldObject wo;
				// The type is lower-cased, so "Tile" and "TILE" both match.
				switch(type = json.getAsJsonObject().get("type").getAsString().toLowerCase()) {
				case "tile":
					wo = this.getTile(json.getAsJsonObject());
					break;
				case "item":
					wo = this.getItem(json.getAsJsonObject());
					break;
				case "entity":
					wo = this.getEntity(json.getAsJsonObject());
					break;
				default:
					logger.warning(String.format("%s: invalid or unrecognised type %s. should be 'tile', 'item', 'entity'", name, type));
					wo = null;
				}
				// An unrecognised type still adds null, so the returned array can contain null
				// entries.
				objectList.add(wo);
			} catch(Exception e) {
				logger.severe("One WorldObject in file " + name + " failed to load.");
				e.printStackTrace();
			}
		}
		return objectList.toArray(new WorldObject[0]);
	}
	
	/**
	 * Keys with no case are ignored here, while getItem keeps them in meta. "color" is applied but
	 * not written back into the JSON.
	 */
	private Entity getEntity(JsonObject json) {
		Entity entity = new Entity();
		for(Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement element = entry.getValue();
			switch(entry.getKey()) {
			case "id":
				entity.setId(element.getAsString());
				json.addProperty("id", entity.getId());
				break;
			case "name":
				entity.setName(element.getAsString());
				json.addProperty("name", entity.getName());
				break;
			case "description":
				entity.setDescription(element.getAsString());
				json.addProperty("description", entity.getDescription());
				break;
			case "color":
				entity.setColor(Tools.getColorFrom(element.getAsString()));
				break;
			case "volume":
				entity.setVolume(element.getAsFloat());
				json.addProperty("volume", entity.getVolume());
				break;
			case "weight":
				entity.setWeight(element.getAsFloat());
				json.addProperty("weight", entity.getWeight());
				break;
			case "hardness":
				entity.setHardness(element.getAsFloat());
				json.addProperty("hardness", entity.getHardness());
				break;
			case "symbol":
				entity.setSymbol(element.getAsCharacter());
				json.addProperty("symbol", entity.getSymbol());
				break;
			case "category":
				entity.setCategory(Category.fromString(element.getAsString()));
				json.addProperty("category", entity.getCategory().toString());
				break;
			case "flags":
				JsonArray array = element.getAsJsonArray();
				// Flags are added to whatever the new Entity already holds; getTile and getItem
				// clear the set first.
				array.forEach(a -> entity.getFlags().add(Flag.from(a.getAsString())));
				// The JSON value is replaced by the serialised flag collection, so it matches what
				// the entity stores.
				json.add("flags", new Gson().toJsonTree(entity.getFlags()));
				break;
			case "race":
				entity.setRace(Race.fromString(element.getAsString()));
				json.addProperty("race", entity.getRace().toString());
				break;
			case "gender":
				entity.setGender(Entity.Gender.fromString(element.getAsString()));
				json.addProperty("gender", entity.getGender().toString());
				break;
			}
		}
		return entity;
	}

	/**
	 * Writes each parsed value back into the JsonObject in the same way as getEntity, with no
	 * "race" or "gender" handling.
	 */
	private Tile getTile(JsonObject json) {
		Tile t = new Tile();
		for(Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement e = entry.getValue();
			switch(entry.getKey()) {
			case "id":
				t.setId(e.getAsString());
				json.addProperty("id", t.getId());
				break;
			case "name":
				t.setName(e.getAsString());
				json.addProperty("name", t.getName());
				break;
			case "description":
				t.setDescription(e.getAsString());
				json.addProperty("description", t.getDescription());
				break;
			case "color":
				t.setColor(Tools.getColorFrom(e.getAsString()));
				break;
			case "volume":
				t.setVolume(e.getAsFloat());
				json.addProperty("volume", t.getVolume());
				break;
			case "weight":
				t.setWeight(e.getAsFloat());
				json.addProperty("weight", t.getWeight());
				break;
			case "hardness":
				t.setHardness(e.getAsFloat());
				json.addProperty("hardness", t.getHardness());
				break;
			case "symbol":
				t.setSymbol(e.getAsCharacter());
				json.addProperty("symbol", t.getSymbol());
				break;
			case "category":
				t.setCategory(Category.fromString(e.getAsString()));
				json.addProperty("category", t.getCategory().toString());
				break;
			case "flags":
				JsonArray array = e.getAsJsonArray();
				t.getFlags().clear();
				array.forEach(a -> t.getFlags().add(Flag.from(a.getAsString())));
				json.add("flags", new Gson().toJsonTree(t.getFlags()));
				break;
			}
		}
		return t;
	}

	private Item getItem(JsonObject json) {
		Item i = new Item();
		for(Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement e = entry.getValue();
			switch(entry.getKey()) {
			case "id":
				i.setId(e.getAsString());
				json.addProperty("id", i.getId());
				break;
			case "name":
				i.setName(e.getAsString());
				json.addProperty("name", i.getName());
				break;
			case "description":
				i.setDescription(e.getAsString());
				json.addProperty("description", i.getDescription());
				break;
			case "color":
				i.setColor(Tools.getColorFrom(e.getAsString()));
				break;
			case "volume":
				i.setVolume(e.getAsFloat());
				json.addProperty("volume", i.getVolume());
				break;
			case "weight":
				i.setWeight(e.getAsFloat());
				json.addProperty("weight", i.getWeight());
				break;
			case "hardness":
				i.setHardness(e.getAsFloat());
				json.addProperty("hardness", i.getHardness());
				break;
			case "symbol":
				i.setSymbol(e.getAsCharacter());
				json.addProperty("symbol", i.getSymbol());
				break;
			case "category":
				i.setCategory(Category.fromString(e.getAsString()));
				json.addProperty("category", i.getCategory().toString());
				break;
			case "state":
				// Sets exactly one state flag; any unrecognised value such as "plasma" falls
				// through to solid.
				switch(e.getAsString().toLowerCase()) {
				case "gas":
					i.setGas(true);
					break;
				case "liquid":
					i.setLiquid(true);
					break;
				case "solid":
				default:
					i.setSolid(true);
					break;
				}
				break;
			case "materials":
				// Each material is lower-cased with non-word characters removed, so "Oak Wood"
				// becomes "oakwood" and "iron-ore" becomes "ironore", while "iron_ore" keeps its
				// underscore.
				e.getAsJsonArray().forEach(s -> i.getMaterials().add(s.getAsString().toLowerCase().replaceAll("\\W", "")));
				json.add("materials", new Gson().toJsonTree(i.getMaterials()));
				break;
			case "flags":
				JsonArray array = e.getAsJsonArray();
				i.getFlags().clear();
				array.forEach(a -> i.getFlags().add(Flag.from(a.getAsString())));
				json.add("flags", new Gson().toJsonTree(i.getFlags()));
				break;
			default:
				// Unhandled keys, including "type" and "v", are stored in meta as strings; a value
				// that is not a primitive or a one-element array makes getAsString throw.
				i.getMeta().put(entry.getKey(), e.getAsString());
				break;
			}
		}
		return i;
	}

	/**
	 * Returns true only when "v" equals VERSION. With VERSION 3, "v": 2 is rewritten to 3 and
	 * returns false, and "v": 4 returns false unchanged. A missing "v" or a non-object element
	 * returns false, while a non-numeric "v" throws NumberFormatException to the caller's catch.
	 */
	private boolean hasCorrectVersion(String name, JsonElement json) {
		try {
			int version = json.getAsJsonObject().get("v").getAsInt();
			if(version < VERSION) {
				logger.warning(String.format("%s: outdated format, version %s is older than importer version %s -- importing might go wrong.", name, version, VERSION));
				json.getAsJsonObject().addProperty("v", VERSION);
				logger.warning("version has been applied -- json file will be reformatted");
				return false;
			} else if(version > VERSION) {
				logger.warning(String.format("%s: outdated importer, version %s is newer than importer version %s -- importing might go wrong.", name, version, VERSION));
				logger.warning("version has been applied -- json file will be reformatted");
				return false;
			}
		} catch(IllegalStateException | NullPointerException e) {
			logger.warning(String.format("%s: no version found, version %s will be added automatically -- importing might go wrong", name, VERSION));
			return false;
		}
		return true;
	}

}
