/*
 * Builds an arena around a center column at a fixed y of 64 and records where the two team
 * spawners were placed. generate clears the area, shapes terrain around a diagonal river, rings it
 * with stone-brick walls and cuts a flat lane between bases at opposite corners. It then adds two
 * bridges, places pads, resource nodes and spawners, and stores their positions in ArenaSavedData.
 * resetGame reads those positions back and repaints only the lane surface, pads, nodes and
 * spawners. Terrain writes use flag 2, which sends changes to clients without neighbor updates.
 */
package com.jalvinex.tinyrts.world.arena;

import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class ArenaGenerator {
   private ArenaGenerator() {
   }

   public static void generate(ServerLevel level, BlockPos center) {
      // half 32 gives a 65 by 65 square from -32 to 32 on each axis, and only the center's x and z
      // are used.
      int half = 32;
      int wallH = 6;
      int maxHill = 5;
      int riverHalf = 4;
      int arenaY = 64;
      BlockPos origin = new BlockPos(center.getX(), arenaY, center.getZ());

      for(int dz = -half; dz <= half; ++dz) {
         for(int dx = -half; dx <= half; ++dx) {
            // dy from -64 to 20 clears absolute y 0 through 84 in every column before anything is
            // built.
            for(int dy = -64; dy <= 20; ++dy) {
               level.setBlock(origin.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 2);
            }
         }
      }

      BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
      BlockState dirt = Blocks.DIRT.defaultBlockState();
      BlockState wall = Blocks.STONE_BRICKS.defaultBlockState();
      BlockState lane = Blocks.DIRT_PATH.defaultBlockState();
      BlockState basePad = Blocks.SMOOTH_STONE.defaultBlockState();
      BlockState water = Blocks.WATER.defaultBlockState();
      BlockState gravel = Blocks.GRAVEL.defaultBlockState();

      // The river runs along the diagonal dx == dz; terrain rises away from it.
      for(int dz = -half; dz <= half; ++dz) {
         for(int dx = -half; dx <= half; ++dx) {
            int riverDist = Math.abs(dx - dz);
            boolean inRiver = riverDist <= riverHalf;
            // Columns with |dx - dz| at most 4 are river, nine blocks wide. Land height is 5
            // beside the river and steps down through integer division: riverDist 5 gives 5 - 5/28
            // = 5, riverDist 10 gives 5 - 30/28 = 4, and riverDist 32 gives 0. Corners reach
            // riverDist 64, where the result goes negative and is clamped to 0.
            int hillH = inRiver ? 0 : Math.max(0, maxHill - (riverDist - riverHalf) * maxHill / (half - riverHalf));
            if (inRiver) {
               // River columns get gravel at y 63, water at y 64, eight blocks of air above and
               // dirt from y 62 down to 58.
               level.setBlock(origin.offset(dx, -1, dz), gravel, 2);
               level.setBlock(origin.offset(dx, 0, dz), water, 2);

               for(int dy = 1; dy <= 8; ++dy) {
                  level.setBlock(origin.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 2);
               }

               for(int dy = 2; dy <= 6; ++dy) {
                  level.setBlock(origin.offset(dx, -dy, dz), dirt, 2);
               }
            } else {
               // Land columns get grass at y 64 + hillH, dirt from y 64 up to just below it and
               // dirt from y 63 down to 60, so with hillH 0 the grass sits at y 64.
               level.setBlock(origin.offset(dx, hillH, dz), grass, 2);

               for(int dy = 1; dy <= hillH; ++dy) {
                  level.setBlock(origin.offset(dx, dy - 1, dz), dirt, 2);
               }

               for(int dy = 1; dy <= 4; ++dy) {
                  level.setBlock(origin.offset(dx, -dy, dz), dirt, 2);
               }

               for(int dy = hillH + 1; dy <= hillH + 8; ++dy) {
                  level.setBlock(origin.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 2);
               }
            }
         }
      }

      // Wall columns span y 57 to 70 along all four edges at ±32, and corner columns are written
      // twice with the same block.
      int wallDepth = 7;

      for(int t = -half; t <= half; ++t) {
         buildWallColumnFull(level, origin.offset(t, 0, -half), wall, wallH, wallDepth);
         buildWallColumnFull(level, origin.offset(t, 0, half), wall, wallH, wallDepth);
         buildWallColumnFull(level, origin.offset(-half, 0, t), wall, wallH, wallDepth);
         buildWallColumnFull(level, origin.offset(half, 0, t), wall, wallH, wallDepth);
      }

      // Bases sit at opposite corners, four blocks in from the walls. Each is 56 from the river
      // diagonal, where hillH is 0, so the pads lie at ground level.
      BlockPos baseA = origin.offset(-28, 0, 28);
      BlockPos baseB = origin.offset(28, 0, -28);
      // The lane follows the anti-diagonal from base A to base B and crosses the river at the
      // center. The pads painted after it replace its end stamps, and the bridges at ±14 on the
      // river diagonal do not reach it.
      paintFlatLane(level, origin, lane, -28, 28, 28, -28, 2, maxHill);
      paintStoneBridge(level, origin, -14, maxHill, riverHalf, 1);
      paintStoneBridge(level, origin, 14, maxHill, riverHalf, 1);
      paintRect(level, baseA, basePad, 3, 3);
      paintRect(level, baseB, basePad, 3, 3);
      placeResourceNodes(level, baseA, true);
      placeResourceNodes(level, baseB, false);
      placeSpawnerBase(level, baseA.above(), TeamColor.RED.rgb());
      placeSpawnerBase(level, baseB.above(), TeamColor.BLUE.rgb());
      // Uses the same key and factory as resetGame so both reach one stored instance, and setDirty
      // makes the new positions save with the world.
      ArenaSavedData arenaData = level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(ArenaSavedData::new, ArenaSavedData::load), "tinyrts_arena");
      arenaData.baseRed = baseA.above().immutable();
      arenaData.baseBlue = baseB.above().immutable();
      arenaData.arenaOrigin = origin.immutable();
      arenaData.setDirty();
   }

   public static void resetGame(ServerLevel level, BlockPos center) {
      ArenaSavedData arenaData = level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(ArenaSavedData::new, ArenaSavedData::load), "tinyrts_arena");
      BlockPos redPos = arenaData.baseRed;
      BlockPos bluePos = arenaData.baseBlue;
      BlockPos origin = arenaData.arenaOrigin;
      // If any saved position is missing, the layout generate would build around center is
      // recomputed; when all three exist, center is ignored.
      if (redPos == null || bluePos == null || origin == null) {
         origin = new BlockPos(center.getX(), 64, center.getZ());
         redPos = origin.offset(-28, 0, 28).above();
         bluePos = origin.offset(28, 0, -28).above();
      }

      // below() reverses the above() applied before saving, which gives the pad centers.
      BlockPos baseA = redPos.below();
      BlockPos baseB = bluePos.below();
      BlockState lane = Blocks.DIRT_PATH.defaultBlockState();
      // Only the lane layer at y 64 is rewritten, and terrain, walls and bridges are not rebuilt.
      paintLane(level, origin, lane, -28, 28, 28, -28, 2);
      BlockState basePad = Blocks.SMOOTH_STONE.defaultBlockState();
      paintRect(level, baseA, basePad, 3, 3);
      paintRect(level, baseB, basePad, 3, 3);
      placeResourceNodes(level, baseA, true);
      placeResourceNodes(level, baseB, false);
      placeSpawnerBase(level, redPos, TeamColor.RED.rgb());
      placeSpawnerBase(level, bluePos, TeamColor.BLUE.rgb());
   }

   /**
    * Places a row of three iron nodes along x and a row of three tree nodes along z, one block up
    * and five from the base center, just past the pad edge, on the sides facing the arena center.
    * Red at (-28, 28) gets iron at z offset -5 and trees at x offset +5, and blue flips both
    * signs.
    */
   private static void placeResourceNodes(ServerLevel level, BlockPos base, boolean isRedSide) {
      int ironZ = isRedSide ? -1 : 1;
      int woodX = isRedSide ? 1 : -1;
      level.setBlockAndUpdate(base.offset(-2, 1, 5 * ironZ), ModBlocks.IRON_NODE.get().defaultBlockState());
      level.setBlockAndUpdate(base.offset(0, 1, 5 * ironZ), ModBlocks.IRON_NODE.get().defaultBlockState());
      level.setBlockAndUpdate(base.offset(2, 1, 5 * ironZ), ModBlocks.IRON_NODE.get().defaultBlockState());
      level.setBlockAndUpdate(base.offset(5 * woodX, 1, -2), ModBlocks.TREE_NODE.get().defaultBlockState());
      level.setBlockAndUpdate(base.offset(5 * woodX, 1, 0), ModBlocks.TREE_NODE.get().defaultBlockState());
      level.setBlockAndUpdate(base.offset(5 * woodX, 1, 2), ModBlocks.TREE_NODE.get().defaultBlockState());
   }

   /**
    * Places the spawner with neighbor updates, then configures its block entity. If the entity at
    * pos is absent or is not a SpawnerBaseBlockEntity, the color and initial units are skipped.
    */
   private static void placeSpawnerBase(ServerLevel level, BlockPos pos, int teamRgb) {
      level.setBlockAndUpdate(pos, ModBlocks.SPAWNER_BASE.get().defaultBlockState());
      BlockEntity be = level.getBlockEntity(pos);
      if (be instanceof SpawnerBaseBlockEntity base) {
         base.setTeamColorRgb(teamRgb);
         base.spawnInitialUnits(level);
      }

   }

   private static void buildWallColumn(ServerLevel level, BlockPos base, BlockState wall, int height) {
      for(int y = 1; y <= height; ++y) {
         level.setBlock(base.above(y), wall, 2);
      }

   }

   /**
    * Fills one column from depth blocks below base up to height blocks above it, inclusive: depth
    * 7 and height 6 give 14 blocks.
    */
   private static void buildWallColumnFull(ServerLevel level, BlockPos base, BlockState wall, int height, int depth) {
      for(int y = -depth; y <= height; ++y) {
         level.setBlock(base.offset(0, y, 0), wall, 2);
      }

   }

   /**
    * Fills a (2*halfX+1) by (2*halfZ+1) rectangle at the center's y, so halves of 3 give the 7 by
    * 7 base pads.
    */
   private static void paintRect(ServerLevel level, BlockPos center, BlockState state, int halfX, int halfZ) {
      for(int dz = -halfZ; dz <= halfZ; ++dz) {
         for(int dx = -halfX; dx <= halfX; ++dx) {
            level.setBlock(center.offset(dx, 0, dz), state, 2);
         }
      }

   }

   private static void paintLaneTerrain(ServerLevel level, BlockPos origin, BlockState lane, int x0, int z0, int x1, int z1, int halfWidth, int maxHill, int riverHalf, int half) {
      int dx = x1 - x0;
      int dz = z1 - z0;
      int steps = Math.max(Math.abs(dx), Math.abs(dz));
      if (steps != 0) {
         for(int i = 0; i <= steps; ++i) {
            float t = (float)i / steps;
            int x = Math.round(x0 + dx * t);
            int z = Math.round(z0 + dz * t);

            for(int wz = -halfWidth; wz <= halfWidth; ++wz) {
               for(int wx = -halfWidth; wx <= halfWidth; ++wx) {
                  int ax = x + wx;
                  int az = z + wz;
                  int riverDist = Math.abs(ax - az);
                  if (riverDist <= riverHalf) {
                     level.setBlock(origin.offset(ax, -1, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                     level.setBlock(origin.offset(ax, 0, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                     level.setBlock(origin.offset(ax, 1, az), lane, 2);
                     level.setBlock(origin.offset(ax, 2, az), Blocks.AIR.defaultBlockState(), 2);
                  } else {
                     int hillH = Math.max(0, maxHill - (riverDist - riverHalf) * maxHill / (half - riverHalf));
                     level.setBlock(origin.offset(ax, hillH, az), lane, 2);

                     for(int dy = 0; dy < hillH; ++dy) {
                        level.setBlock(origin.offset(ax, dy, az), Blocks.DIRT.defaultBlockState(), 2);
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Walks from (x0, z0) to (x1, z1) in as many steps as the longer axis distance, rounding each
    * point and stamping a square of side 2*halfWidth+1. Each column becomes lane at the origin's
    * y, stone brick for maxHill blocks below and air for maxHill + 2 blocks above. Equal endpoints
    * give steps 0, and then nothing is painted.
    */
   private static void paintFlatLane(ServerLevel level, BlockPos origin, BlockState lane, int x0, int z0, int x1, int z1, int halfWidth, int maxHill) {
      int ddx = x1 - x0;
      int ddz = z1 - z0;
      int steps = Math.max(Math.abs(ddx), Math.abs(ddz));
      if (steps != 0) {
         for(int i = 0; i <= steps; ++i) {
            // For the arena lane steps is 56, so i = 14 gives t = 0.25 and the point (-14, 14).
            float t = (float)i / steps;
            int x = Math.round(x0 + ddx * t);
            int z = Math.round(z0 + ddz * t);

            for(int wz = -halfWidth; wz <= halfWidth; ++wz) {
               for(int wx = -halfWidth; wx <= halfWidth; ++wx) {
                  int ax = x + wx;
                  int az = z + wz;
                  level.setBlock(origin.offset(ax, 0, az), lane, 2);

                  for(int dy = 1; dy <= maxHill; ++dy) {
                     level.setBlock(origin.offset(ax, -dy, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                  }

                  for(int dy = 1; dy <= maxHill + 2; ++dy) {
                     level.setBlock(origin.offset(ax, dy, az), Blocks.AIR.defaultBlockState(), 2);
                  }
               }
            }
         }

      }
   }

   private static void paintStoneBridge(ServerLevel level, BlockPos origin, int bridgeX, int maxHill, int riverHalf) {
      paintStoneBridge(level, origin, bridgeX, maxHill, riverHalf, 1);
   }

   /**
    * Scans a box around (bridgeX, bridgeX) on the river diagonal and keeps columns that lie inside
    * the arena square and inside a rotated rectangle. With bridgeX -14, riverHalf 4 and overhang
    * 1, span is 5 and the box runs from -21 to -7 on both axes. A column qualifies when |ax - az|
    * ≤ 10 and |ax + az + 28| ≤ 4.
    */
   private static void paintStoneBridge(ServerLevel level, BlockPos origin, int bridgeX, int maxHill, int riverHalf, int hillOverhang) {
      int half = 32;
      int deckY = maxHill;
      int halfWidth = 2;
      int span = riverHalf + hillOverhang;
      int boxMin = bridgeX - span - halfWidth;
      int boxMax = bridgeX + span + halfWidth;

      for(int ax = boxMin; ax <= boxMax; ++ax) {
         for(int az = boxMin; az <= boxMax; ++az) {
            if (Math.abs(ax) <= half && Math.abs(az) <= half) {
               // Rotated coordinates: perpDist crosses the diagonal river, widthDist runs along it.
               int perpDist = ax - az;
               int widthDist = ax + az - 2 * bridgeX;
               if (Math.abs(perpDist) <= 2 * span && Math.abs(widthDist) <= 2 * halfWidth) {
                  // The deck sits at y 64 + maxHill, level with the highest land beside the river,
                  // with four blocks of air above. Stone brick then fills from y 68 down to 63, a
                  // solid pier that replaces the river's water and gravel.
                  level.setBlock(origin.offset(ax, deckY, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);

                  for(int dy = 1; dy <= 4; ++dy) {
                     level.setBlock(origin.offset(ax, deckY + dy, az), Blocks.AIR.defaultBlockState(), 2);
                  }

                  for(int dy = 1; dy <= deckY + 1; ++dy) {
                     level.setBlock(origin.offset(ax, deckY - dy, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                  }
               }
            }
         }
      }

   }

   /**
    * Uses the same walk and square stamp as paintFlatLane, but only the lane block at the origin's
    * y is written.
    */
   private static void paintLane(ServerLevel level, BlockPos origin, BlockState lane, int x0, int z0, int x1, int z1, int halfWidth) {
      int dx = x1 - x0;
      int dz = z1 - z0;
      int steps = Math.max(Math.abs(dx), Math.abs(dz));
      if (steps != 0) {
         for(int i = 0; i <= steps; ++i) {
            float t = (float)i / steps;
            int x = Math.round(x0 + dx * t);
            int z = Math.round(z0 + dz * t);
            BlockPos p = origin.offset(x, 0, z);

            for(int wz = -halfWidth; wz <= halfWidth; ++wz) {
               for(int wx = -halfWidth; wx <= halfWidth; ++wx) {
                  level.setBlock(p.offset(wx, 0, wz), lane, 2);
               }
            }
         }

      }
   }

   private static void paintLaneHeightmap(ServerLevel level, BlockPos origin, BlockState lane, int x0, int z0, int x1, int z1, int halfWidth, int plateauH, int riverHalf) {
      int dx = x1 - x0;
      int dz = z1 - z0;
      int steps = Math.max(Math.abs(dx), Math.abs(dz));
      if (steps != 0) {
         for(int i = 0; i <= steps; ++i) {
            float t = (float)i / steps;
            int x = Math.round(x0 + dx * t);
            int z = Math.round(z0 + dz * t);

            for(int wz = -halfWidth; wz <= halfWidth; ++wz) {
               for(int wx = -halfWidth; wx <= halfWidth; ++wx) {
                  int ax = x + wx;
                  int az = z + wz;
                  int diag = ax + az;
                  if (Math.abs(diag) <= riverHalf) {
                     level.setBlock(origin.offset(ax, -1, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                     level.setBlock(origin.offset(ax, 0, az), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                     level.setBlock(origin.offset(ax, 1, az), lane, 2);
                     level.setBlock(origin.offset(ax, 2, az), Blocks.AIR.defaultBlockState(), 2);
                  } else {
                     int h = diag <= riverHalf + 2 && diag >= -(riverHalf + 2) ? 0 : plateauH;
                     level.setBlock(origin.offset(ax, h, az), lane, 2);
                  }
               }
            }
         }

      }
   }
}
