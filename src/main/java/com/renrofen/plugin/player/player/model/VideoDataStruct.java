package com.renrofen.plugin.player.player.model;

public class VideoDataStruct {
}
