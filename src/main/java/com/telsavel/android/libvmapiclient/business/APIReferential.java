package com.telsavel.android.libvmapiclient.business;

/**
 * What a map referential request gives.
 */
public interface APIReferential
{
}
