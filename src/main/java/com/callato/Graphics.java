package com.callato;

/**
 * The drawing context that CallaTo creates and hands to Interface. No screen calls a member of it.
 */
public class Graphics {
}
