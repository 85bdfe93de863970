package com.galnetra.magic.push;

/**
 * The data part of a push payload (PushRemoteModule.data). Nothing in the app reads its fields.
 */
public final class CheckRemoteModule
{
}
