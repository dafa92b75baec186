-- The tables that melrirel.ec2's MatchTableStore and LockTableStore read and write.

CREATE TABLE IF NOT EXISTS matches (
    team1_id INT NOT NULL,
    team2_id INT NOT NULL,
    team3_id INT NOT NULL,
    round_id INT NOT NULL,
    team1bankroll INT,
    team2bankroll INT,
    team3bankroll INT,
    status VARCHAR(16) DEFAULT 'NOT_STARTED',
    worker_id VARCHAR(255),
    completed DATETIME(3),
    handlog TEXT,
    errorlog TEXT,
    dumpTeam1 TEXT,
    dumpTeam2 TEXT,
    dumpTeam3 TEXT
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS locks (
    team_id INT NOT NULL,
    round_id INT NOT NULL,
    bot1 VARCHAR(255),
    bot2 VARCHAR(255),
    bot3 VARCHAR(255),
    UNIQUE KEY (team_id, round_id)
) ENGINE=InnoDB;
