// Stand-in for Vault's Economy service, with the name-based calls the plugin makes.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);
}
