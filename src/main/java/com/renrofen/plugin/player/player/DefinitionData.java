package com.renrofen.plugin.player.player;

public class DefinitionData extends java.util.Observable {
}
