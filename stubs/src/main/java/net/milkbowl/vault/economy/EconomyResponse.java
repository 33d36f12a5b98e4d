// Stand-in for Vault's EconomyResponse: the result of a withdrawal, which the plugin does not read.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
