/*
 * Bean with no fields; getVolumeInfos creates one per volume.
 */
package com.open.system.bean;

public class StorageVolumeInfo {
}
