package glnk.audiodevice;

/**
 * The audio device features of Jelly Bean and later.
 */
class AudioOnJellyBeanOrHigher extends AudioBaseVersion {
}
