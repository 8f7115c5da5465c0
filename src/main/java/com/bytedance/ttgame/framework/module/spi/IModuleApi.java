package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker for a module's public service interface; ModuleManager registers implementations under these.
 */
public interface IModuleApi {
}
