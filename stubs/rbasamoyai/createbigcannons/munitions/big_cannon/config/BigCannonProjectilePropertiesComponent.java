// Stand-in for CBC's big cannon projectile properties: the cannon-loading values of a projectile; nothing in this
// stand-in reads one, so the record is empty.
package rbasamoyai.createbigcannons.munitions.big_cannon.config;

public record BigCannonProjectilePropertiesComponent() {
    public static final BigCannonProjectilePropertiesComponent DEFAULT = new BigCannonProjectilePropertiesComponent();
}
