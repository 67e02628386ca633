/*
 * An empty ad slot type that declares no fields or methods.
 */
package ads.core;

public class AdSlot {
}
