/* Stand-in for the engine's audio library (libbass.so), which is not part of this repository.
 * The engine stand-in needs none of it: this empty source only lets System.loadLibrary("bass")
 * find a library. */
