#!/bin/sh
# Stand-in team bot for trying the engine: starts bot.py, given the engine's port as $1.
cd "$(dirname "$0")" && exec python3 -u bot.py "$1"
