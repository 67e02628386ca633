/*
 * An empty ad card type that declares no fields or methods.
 */
package ads.core;

public class AdCard {
}
