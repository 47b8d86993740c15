/*
 * ConfigLoader's result: the local tab name, null when unconfigured.
 */
package unnamed;

public class ConfigHolder {
    public String localTabName;
}
