package com.github.jdsjlzx.interfaces;

public interface SwipeSwitch extends Openable, Closeable {
}
