package com.jaltano.channel.entity;

/**
 * Reply of the channel login upload; the server sends no fields that are read.
 */
public class ChannelUploadInfoEntity {
}
