/**
 * The player's settings: the music volume, 0..5.
 */
final class Settings {
  int volume = 3;
}
