// Plain stand-in for Brigadier's CommandSyntaxException, which can't be had here.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
