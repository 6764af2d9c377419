package me.hx64.voidgenerator.config;

/**
 * Persistence contract. ConfigFile calls writeHeader from its own constructor.
 */
public interface ConfigStore {

	/**
	 * Loads the configuration from the disk. <p>
	 */
	void load();

	/**
	 * Saves the configuration to the disk. <p>
	 */
	void save();

	/**
	 * Writes a header (an explanation at the top of the config file) to the file. <p>
	 */
	void writeHeader();
}
