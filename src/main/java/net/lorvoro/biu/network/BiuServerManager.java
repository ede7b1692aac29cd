package net.lorvoro.biu.network;

public abstract class BiuServerManager {
}
